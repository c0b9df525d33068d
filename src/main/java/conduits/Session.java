package conduits;

public abstract class Session extends ConduitImpl
{
    private State _state;
    private Timeout _timeout;

    public State getState()
    {
        return _state;
    }
    
    public void setState(State state)
    {
    	assert state != null; 
        _state = state;
    }

    public void accept(final Visitor visitor) throws Exception
    {
        assert visitor != null;
        // Arrivals from side A report A; any other previous conduit reports B.
        visitor.atSession(this, getState(), visitor.getPrevious() == getSide(Side.A) ? Side.A : Side.B);
    }
    
    public Session(State initialState)
    {
    	if(initialState == null)
    	{
    		throw new NullPointerException("null initialState");
    	}
        _state = initialState;
    }

    /**
     * Set the timeout for this session.
     * @param msg the message delivered when the timeout expires
     * @param timeout the timeout in milliseconds
     */
    public void setTimeout(Message msg, long timeout) throws Exception
    {
		// Only one pending timeout at a time; cancel or clear it before setting another.
		if(_timeout == null)
		{
			_timeout = new Timeout(this, msg, timeout);
			ConduitTimer.getInstance().schedule(_timeout);
		}
		else
		{
		    throw new Exception("Session.setTimeout(): timeout != null");
		}
    }
    
	/**
	 * Try to cancel the timeout at the conduit timer; if it is no longer
	 * queued there, unschedule it from the Visitor scheduler. 
	 */
	public void cancelTimeout()
	{
		if(_timeout != null)
		{
			//remove it from the conduit timer - if the timer thread has
			//already picked the timeout, remove the object
			//from the Visitor scheduler instead.
			if(!ConduitTimer.getInstance().cancel(_timeout))
			{
				VisitorScheduler.getInstance().unschedule(_timeout);
			}
			clearTimeout();
		}
	}
	/**
	 * Called by Timeout.atSession when it fires, so a later setTimeout is accepted.
	 */
	public void clearTimeout()
	{
		_timeout = null;
	}
}
