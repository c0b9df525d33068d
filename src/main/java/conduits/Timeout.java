package conduits;

/**
 * A visitor that is handed to the ConduitTimer; when it expires it is
 * scheduled to visit its own session and apply its message there.
 */
public class Timeout extends VisitorImpl implements ConduitTimer.Timeout
{
	private long _initialTime;
	private final long _timeout;
	private final Message _message;
	public Timeout(Session session, Message message,long timeoutMs)
	{
	    // Current and next are both the session, so the first run step visits the session itself.
	    super(session, session);
		if(message == null)
		{
			throw new NullPointerException("Message may not be null");
		}
		_message = message;
		_timeout = timeoutMs;
		// Expiry is measured from construction; e.g. created at 1000 with 500 ms, it expires at
		// 1500.
		setInitialTime(System.currentTimeMillis());
	}
	public long getExpiresTime()
	{
		long expiresTime = _initialTime+_timeout;
		assert expiresTime > 0;
		return expiresTime;
	}
	//from timer thread
	public void expired()
	{
	    // send ourself to our session through the visitor scheduler
	    VisitorScheduler.getInstance().schedule(this, VisitorScheduler.NORMAL_PRIORITY);
	}
	
	public void atSession(Session session, State state, Side side)
	{
		if(session == null)
		{
			throw new NullPointerException("session was null");
		}
		
		//kill the timeout in case more messages come through before the session is killed
		session.clearTimeout();
		
		Messenger messenger = _message.getMessenger();
		
		if(messenger != null)
		{
			messenger.apply(session, state, _message);
		}
	}
	
	/**
	 * Changing the initial time after scheduling does not reorder the timer queue.
	 */
	public void setInitialTime(long time)
	{
		_initialTime = time;
	}
	
}
