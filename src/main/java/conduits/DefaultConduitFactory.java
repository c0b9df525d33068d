/*
 * Fallback factory that a Mux attaches on demand when a visitor's key has no conduit; each hit is
 * logged as critical with a stack trace, and the message is stopped.
 */
package conduits;

import logging.Severity;
import logging.log;

public class DefaultConduitFactory extends ConduitFactory
{
    public void accept(final Visitor visitor) throws Exception
    {
        visitor.atFactory(this, visitor.getPrevious() == getSide(Side.A) ? Side.A : Side.B );
    }
    public void factor(Message message)
    {
    	if(message == null)
    	{
    		throw new NullPointerException("msg may not be null");
    	}
    	log.write("conduits", Severity.CRITICAL,"The default factory was hit. This is not a valid condition: " + message, new Throwable());
    	// The message must already be bound to a MessageTransporter, or stop throws
    	// IllegalStateException.
    	message.stop();
	}
}
