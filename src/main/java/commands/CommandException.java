/*
 * Exception type for failed commands, built on ObjectStoreException; each constructor hands its
 * arguments to the matching superclass constructor.
 */
package commands;

import core.ObjectStoreException;

public final class CommandException extends ObjectStoreException
{
	static final long serialVersionUID = 3745986783022272022L;
	
	public CommandException(String cause, Throwable causedBy)
	{
		super(cause, causedBy);
	}	
	public CommandException(String cause)
	{
		super(cause);
	}
	public CommandException()
	{
	    super();
	}
	public CommandException(Throwable causedBy)
	{  
	    // A fixed message is supplied so that a cause-only construction still carries a
	    // description.
	    super("CommandException", causedBy);
	}
}
