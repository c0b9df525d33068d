package util;

import java.util.NoSuchElementException;

/**
 * Generic interface used to represent sources of objects.
 * The Sources for the buffers do not have to be instances of this class.
 * Such objects should implement sources that
 * generate, suppply, allocate, construct, produce, hand out, get, etc objects of a certain
 * class.
 */
public interface Source {
  /**
   * Return an object from the source.
   * @exception NoSuchElementException if there are no elements left to return.
   */
  Object getNext() throws NoSuchElementException;
}
