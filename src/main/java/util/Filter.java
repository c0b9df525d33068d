package util;

import java.util.NoSuchElementException;

/**
 * A filtered source class. Only elements of the source which
 * successfully pass the check(Object) routine are returned by a call to getNext(). <br>
 * Add the check(Object) method in a derived class.
 */
public class Filter implements Source
{
    /*
     *  ATTRIBUTES
     */
    protected Source _source;
    
    /*
     * CONSTRUCTORS
     */
    /**
     * Empty constructor.
     */
    public Filter() {}
    
    /*
     * PUBLIC METHODS
     */  
    /**
     * Return the next element of the source that passes the check.
     * @throws java.util.NoSuchElementException if the
     *        element is not present.
     */
    public Object getNext() throws NoSuchElementException {
        // _source must be set through setSource first. The loop ends only when check accepts an
        // element or the source throws at exhaustion, so a rejected element is never returned.
        Object o = null;
        do {
            o = _source.getNext();
        } while (!check(o));
        return o;
    }
      
    /**
     * Set the source
     */
    public void setSource(Source s) {
        _source = s;
    }
    
    /**
     * Get the source
     */
    public Source getSource() {
        return _source;
    }
    /*
     * PROTECTED METHODS
     */   
    /**
     * Check an object. Return true if the object is to be returned, false
     * to skip it and go on with the next one.
     */
    protected boolean check(Object object) {
        // The default accepts every element, which makes a plain Filter a pass-through.
        return true;
    }
}
