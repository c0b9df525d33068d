/*
 * Contract for an object walked along conduits: it tracks its previous and next links, reacts at
 * each kind of conduit, and runs the walk.
 */
package conduits;

public interface Visitor extends Runnable
{
    void setNext(Conduit conduit);
    Conduit getNext();
    Conduit getPrevious();
    void atMux(Mux mux, Side side);
    void atSession(Session session, State state, Side side);
    void atFactory(ConduitFactory factory, Side side);
    void atAdapter(Adapter adapter, Side side);
    void run();
}
