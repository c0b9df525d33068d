/*
 * Holds the two neighbour links that concrete conduits share, and allows at most one conduit per
 * side: attach refuses a null conduit or a taken side, detach empties a side and fails if it was
 * already empty, and toSide points a visitor at the stored neighbour. Any Side value other than A
 * or B is rejected with an exception.
 */
package conduits;

public abstract class ConduitImpl implements Conduit
{
	private Conduit _sideA;
	private Conduit _sideB;

	public void attach(Side side, final Conduit conduit) throws Exception
	{
		if(conduit == null)
		{
			throw new NullPointerException("Conduit may not be null");
		}

		if(side == Side.A)
		{
			if(_sideA != null)
			{
				throw new Exception("ConduitImpl.attach(): Can't attach to an occupied side");
			}
			_sideA = conduit;
		}
		else if(side == Side.B)
		{
			if(_sideB != null)
			{
				throw new Exception("ConduitImpl.attach(): Can't attach to an occupied side");
			}
			_sideB = conduit;
		}
		else
		{
			throw new Exception("ConduitImpl.attach(): Bad Side");
		}
	}
	public Conduit detach(Side side)throws Exception
	{
		Conduit conduit;
		if(side == Side.A)
		{
			conduit = _sideA;
			_sideA = null;
		}
		else if(side == Side.B)
		{
			conduit = _sideB;
			_sideB = null;
		}
		else
		{
			throw new Exception("ConduitImpl.detach(): Bad Side");
		}

		// The side is cleared before this check, so detaching an empty side fails and leaves the
		// side empty.
		if(conduit == null)
		{
			throw new Exception("ConduitImpl.detach(): Can't detach a null conduit");
		}

		return conduit;
	}
	protected Conduit getSide(Side side) throws Exception
	{
		Conduit conduit;
		if(side == Side.A)
		{
			conduit = _sideA;
		}
		else if(side == Side.B)
		{
			conduit = _sideB;
		}
		else
		{
			throw new Exception("ConduitImpl.getSide(): Bad Side");
		}
		return conduit;
	}
	public void toSide(Side side, Visitor visitor) throws Exception
	{
		Conduit conduit = getSide(side);
		// This check runs only with assertions enabled; otherwise a null neighbour becomes the
		// visitor's next, which ends VisitorImpl.run.
		assert conduit != null:"toSide("+side+"): side == null";
		visitor.setNext(conduit);
	}
}
