package core;

/**
 * The NoSuchElementException is thrown whenever an element was requested
 * that did not exist.
 */
public final class NoSuchElementException extends ObjectStoreException {
    
    /**
     * Need to make the compiler happy with respect to 
     * the <code>serialVersionUID</code>
     */
    static final long serialVersionUID = 5841005975082310523L;

    /**
     * Constructor which takes the name of the element that was not found.
     */
    public NoSuchElementException(String message) {
        // Unchecked, since it derives from RuntimeException. Every message starts with "Element
        // not found: ".
        super("Element not found: " + message);
    }
    
    /**
     * Constructor which takes no cause message.
     */
    public NoSuchElementException() {
        super();
    }
    
    /**
     * Constructor takes index of element that was not found.
     */
    public NoSuchElementException(int index) {
        // The index is shown as given, e.g. 3 gives "Element not found: 3".
        super("Element not found: " + index);
    }
}
