/*
 * Supplies the key a Mux uses to pick a B-side conduit for each visitor.
 */
package conduits;

public interface Accessor
{
    Object getDispatchKey(Visitor visitor);
}
