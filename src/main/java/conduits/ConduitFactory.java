/*
 * Base factory conduit that reports each visit through atFactory, naming side A when the visitor
 * came from side A and B otherwise; factor does nothing here.
 */
package conduits;

public class ConduitFactory extends ConduitImpl
{
	public ConduitFactory()
	{
		super();
	}
	public void accept(final Visitor visitor) throws Exception
	{
		visitor.atFactory(this, visitor.getPrevious() == getSide(Side.A) ? Side.A : Side.B );
	}
	public void factor(Message message){}
}
