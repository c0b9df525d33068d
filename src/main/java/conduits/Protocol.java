/*
 * Conduit that sits between two inner conduits and relays visitors across itself. A visitor
 * arriving from outer side A goes to insideA, one from outer B goes to insideB, and one from an
 * inner conduit goes back out to the matching outer side. The constructor attaches itself to each
 * inner conduit, so the given sides must be free.
 */
package conduits;

public abstract class Protocol extends ConduitImpl
{
	Conduit _insideA;
	Conduit _insideB;
	public Protocol(Conduit insideA, Side sideA, Conduit insideB, Side sideB) throws Exception
	{
		/*
						   sessions
					---------------------------
				side A     protocol    side B
				--------insideA---insideB------
				sessions
		*/
		assert insideA != null;
		assert insideB  != null;
		_insideA = insideA;
		_insideA.attach(sideA, this);
		_insideB = insideB;
		_insideB.attach(sideB, this);
	}
	public void accept(final Visitor visitor) throws Exception
	{
		final Conduit next;
		final Conduit prev = visitor.getPrevious();
		if(prev == getSide(Side.A))
		{
			next = _insideA;
		}
		else if(prev == getSide(Side.B))
		{
			next = _insideB;
		}
		else if(prev == _insideA)
		{
			next = getSide(Side.A);
		}
		else if(prev == _insideB)
		{
			next = getSide(Side.B);
		}
		else
		{
			throw new Exception();
		}
		visitor.setNext(next);
	}
}
