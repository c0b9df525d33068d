/*
 * Contract for a node in a two-sided chain: conduits link by side, accept visitors, and point a
 * visitor toward one of their sides.
 */
package conduits;

public interface Conduit
{
	void attach(final Side side, final Conduit conduit) throws Exception;
    Conduit detach(final Side side) throws Exception;
	void toSide(final Side side, final Visitor visitor) throws Exception;
    void accept(final Visitor visitor) throws Exception;
}
