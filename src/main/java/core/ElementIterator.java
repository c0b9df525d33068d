/*
 * Steps through an element's children, yielding each one raw or evaluated with a request, and
 * reporting its index or name.
 */
package core;

public interface ElementIterator {
	public boolean hasNext();

	public Element next() throws NoSuchElementException;

	public Element next(ListElem request) throws NoSuchElementException;

	public int nextIndex() throws NoSuchElementException;

	public String nextName() throws NoSuchElementException;
}
