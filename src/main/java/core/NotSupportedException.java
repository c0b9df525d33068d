package core;

/**
 * The NotSupportedException is thrown when an element does not support
 * the requested operation.
 */
public final class NotSupportedException extends ObjectStoreException {
    /**
     * Need this to make the compiler happy
     */
    static final long serialVersionUID = -2122474825557848099L;

    /**
     * Simple constructor which stores the message of
     * the exception. 
     */
    public NotSupportedException(String message) {
        // Unchecked, like every ObjectStoreException.
        super(message);
    }
    
    /**
     * Default constructor with a generic message.
     */
    public NotSupportedException() {
        // Used when the caller gives no message; the text is then "Operation not supported".
        super("Operation not supported");
    }
}
