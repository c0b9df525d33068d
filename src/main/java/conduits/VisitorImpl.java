/*
 * Walks conduits one step at a time. run shifts current to previous and next to current, clears
 * next, and calls accept, repeating until no conduit sets a next. The at-methods do nothing here,
 * so a plain visitor stops at the first mux, session, factory or adapter it reaches unless a
 * subclass overrides them.
 */
package conduits;

import logging.Severity;
import logging.log;

public abstract class VisitorImpl implements Visitor
{
	private Conduit _next;
	private Conduit _previous;
	private Conduit _current;

	public VisitorImpl(Conduit current, Conduit next)
	{
	    _current = current;
	    _next = next;
	}
	
	void traverse(Side side)
	{
		// The visitor leaves by the side opposite its arrival, and B0 counts as non-B; for
		// example, arriving at a mux from its factory leads to the mux's keyed B side.
		Side opposite = side == Side.B ? Side.A : Side.B;
		try
		{
			_current.toSide(opposite, this);
		}
		catch (Exception e)
		{
			log.dump("conduits", Severity.ERROR, "Exception in conduit.toSide()", e);
		}
	}
	public void reverseDirection()
	{
		// The visitor is sent back to the conduit it just came from.
		setNext(_previous);
	}
	public void stop()
	{
		setNext(null);
	}
	public void setNext(Conduit conduit)
	{
		_next = conduit;
	}
	public Conduit getNext()
	{
		return _next;
	}
	public Conduit getPrevious()
	{
		return _previous;
	}
	public void atMux(Mux mux, Side side)
	{
		// Consume; do nothing
	}
	public void atSession(Session session, State state, Side side)
	{
		// Consume; do nothing
	}
	public void atFactory(ConduitFactory factory, Side side)
	{
		//do nothing
	}
	public void atAdapter(Adapter adapter, Side side)
	{
		//do nothing
	}
	public void run()
	{
		while(_next != null)
		{
			_previous = _current;
			_current = _next;
			// Next is cleared before accept, so a conduit that sets nothing ends the walk.
			_next = null;
			try
			{
				_current.accept(this);
			}
			catch (Exception e)
			{
				log.dump("conduits", Severity.ERROR, "Exception caught on conduit.accept()", e);
			}

		}
	}
}
