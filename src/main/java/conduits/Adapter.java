/*
 * Conduit end point that exposes only side A; any visit is reported as arriving from side A, and
 * subclasses handle the message in adapt.
 */
package conduits;

public abstract class Adapter extends ConduitImpl
{
	public void accept(final Visitor visitor) throws Exception
	{
		visitor.atAdapter(this, Side.A);
	}
	protected Conduit getSide(Side side)throws Exception
	{
		if(side == Side.A)
		{
			return super.getSide(Side.A);
		}
		throw new Exception();
	}
	public abstract void adapt(Message message);
}
