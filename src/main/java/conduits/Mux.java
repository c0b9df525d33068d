/*
 * Fans one A-side conduit out to many B-side conduits, picked for each visitor by a dispatch key
 * from the Accessor. Visitors heading to B go through the key table. An unknown key sends them to
 * ConduitImpl's single B slot, which holds a DefaultConduitFactory created lazily through the B0
 * alias. accept works out the arrival side by comparing the visitor's previous conduit with the A
 * link and the factory link, and treats anything else as a keyed B conduit.
 */
package conduits;

import java.util.Hashtable;

import org.apache.log4j.Logger;

public final class Mux extends ConduitImpl
{
	private static final Logger LOGGER = Logger.getLogger(Mux.class);
	private final Hashtable _bSides = new Hashtable();
	private final Accessor _accessor;
	private final String _name;
	public Mux(Accessor accessor)
	{
		this(null, accessor);
	}
	public Mux(String name,Accessor accessor)
	{
		if(accessor == null)
		{
			throw new NullPointerException("accessor was null");
		}
		_name = name;
		_accessor = accessor;
	}
	public void accept(final Visitor visitor) throws Exception
	{
		if(visitor == null)
		{
			throw new NullPointerException("visitor was null");
		}
		final Conduit previous = visitor.getPrevious();
		final Side side;

		if(previous == getSide(Side.A))
		{
			side = Side.A;
		}
		else if(previous == getSide(Side.B0))
		{
			//we got here via the default factory
			side = Side.B0;
		}
		else
		{
			// Any other previous conduit is taken to be one of the keyed B conduits; this is not
			// looked up in the table.
			side = Side.B;
		}

		visitor.atMux(this, side);
	}
	protected Conduit getSide(Side side) throws Exception
	{
		if(side == Side.A)
		{
			return super.getSide(side);
		}
		else if(side == Side.B0)
		{
			//create the default factory only once, when it is first needed
			Conduit conduit = super.getSide(Side.B);
			// B0 is stored in ConduitImpl's B slot, so the factory is looked up there;
			// attach(Side.B0, ...) maps back to that slot.
			if(null == conduit)
			{
				attach(Side.B0, new DefaultConduitFactory());
				conduit = super.getSide(Side.B);
			}
			return conduit;
		}
		// Side.B has no single conduit in a mux; keyed B conduits are reached only through toSide.
		throw new Exception("Invalid Side: " + side);
	}
	public void toSide(Side side, Visitor visitor) throws Exception
	{
		if(side == Side.B)
		{
			// The key comes from the visitor, so one mux can route different visitors to different
			// B conduits.
			Object dispatchKey = _accessor.getDispatchKey(visitor);
			Conduit conduit = (Conduit)_bSides.get(dispatchKey);
			if(conduit != null)
			{
				if(LOGGER.isDebugEnabled()) LOGGER.debug("Mux[" + _name + "]->toSide() key=" + dispatchKey + " value=" + conduit);
				visitor.setNext(conduit);
			}
			else
			{
				if(LOGGER.isDebugEnabled()) LOGGER.debug("Mux[" + _name + "]->toSide() invoking factory: " + this.getSide(Side.B0));
				// super.toSide calls getSide polymorphically, so Mux.getSide(B0) creates the
				// default factory on first use before the visitor is pointed at it.
				super.toSide(Side.B0, visitor);
			}
		}
		else if(side == Side.A)
		{
			super.toSide(side, visitor);
		}
		else
		{
			throw new Exception("Invalid Side " + side);
		}
	}
	///////////////////////////////////////////////////
	///attach/detach of B side conduits by dispatch key
	public void attach(Object key, Conduit conduit) throws Exception
	{
		assert key != null;
		assert conduit != null;
		LOGGER.info("Mux[ " + _name + "] attaching conduit to key(" + key + ")");
		// put replaces the entry before the check, so a taken key is restored to its old conduit
		// before the exception is thrown.
		Conduit old = (Conduit)_bSides.put(key,conduit);
		if(old != null)
		{
			LOGGER.error("Mux[ " + _name + "] side already occupied");
			//put the old one back
			_bSides.put(key,old);
			throw new Exception("Mux.attach(): Can't attach to an occupied side");
		}
	}
	public Conduit detach(Object key)throws Exception
	{
		assert key != null;
		LOGGER.info("Mux[ " + _name + "] detaching conduit to key(" + key + ")");
		Conduit conduit = (Conduit)_bSides.remove(key);
		if(conduit == null)
		{
			LOGGER.warn("Mux[ " + _name + "] no such conduit!");
			throw new Exception("ConduitImpl.detach(): Can't detach a null conduit");
		}
		return conduit;
	}
	public void attach(Side side, final Conduit conduit) throws Exception
	{
		/**
		 * notice there is no attach/dettach to side B.
		 * The corresspondence between keys and conduits is kept
		 * in the table above.
		 */
		if(side == Side.B0)
		{
			// Attaching through B0 is the only way to fill the B slot, which keeps that slot for
			// the factory.
			side = Side.B;
		}
		else if(side == Side.B)
		{
			throw new Exception("Mux.attach(): can't explicity attach to side B");
		}
		super.attach(side, conduit);
	}
	public Conduit detach(Side side)throws Exception
	{
		return super.detach(side);
	}
}
