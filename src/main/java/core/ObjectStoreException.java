package core;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * The ObjectStoreException is the root exception for all exceptions generated
 * from the ElementTree, Compiler, NodeEvaluator, or ObjectStore.
 */
public class ObjectStoreException extends RuntimeException {
    
    /**
     * Unchecked, so callers are never forced to catch it.
     */
    static final long serialVersionUID = 9113981487016700313L;

    /**
     * On a rethrow, you want the original message to be added to 
     * the new message. This field holds any additional exception 
     * that became relevant to creating this exception.  Can be 
     * null when no nested exception is present
     */
    public transient java.lang.Throwable nestedException;
    
    /**
     * Default does nothing, ObjectStoreException should be very generic.
     */
    public ObjectStoreException() {
        super();
    }
    
    /**
     * Creates the exception with the given message.
     * @param message
     */
    public ObjectStoreException(String message) {
        super(message);
    }
    
    /**
     * Creates the exception with the given message and nested exception.
     * @param message
     * @param cause
     */
    public ObjectStoreException(String message, Throwable cause) {
        // The cause goes into the message text and into nestedException only, not to
        // RuntimeException's cause, so getCause() returns null. That is why the printStackTrace
        // overrides below print the nested trace themselves.
        super(message + "; nested exception is: \n\t" + cause);
        // The field is transient, so a serialized copy loses the cause but keeps the message text.
        nestedException = cause;
    }

    /**
     * Overrides the superclass.
     */
    public String getMessage() {
        return super.getMessage();
    }

    public void printStackTrace() {
        super.printStackTrace();
        if (nestedException != null)
            nestedException.printStackTrace();
    }

    public void printStackTrace(PrintStream stream) {
        super.printStackTrace(stream);
        if (nestedException != null)
            nestedException.printStackTrace(stream);
    }

    public void printStackTrace(PrintWriter writer) {
        super.printStackTrace(writer);
        if (nestedException != null)
            nestedException.printStackTrace(writer);
    }
}
