/*
 * Signals communication failures as a final subclass of ObjectStoreException, passing message and
 * cause to it.
 */
package transport.rules;

import core.ObjectStoreException;

/**
 * Thrown when a big chaos occures in a communication.
 */
public final class CommunicationException extends ObjectStoreException {

    static final long serialVersionUID = -27210734092056045L;

    public CommunicationException(String message, Throwable cause) {
	    super (message, cause);
    }
    
    public CommunicationException(String message) {
	    super (message);
    }
    
    public CommunicationException() {
        super();
    }

    /**
     * With only a cause, the message is the fixed text CommunicationException.
     */
    public CommunicationException(Throwable cause) {
        super("CommunicationException", cause);
    }
}
