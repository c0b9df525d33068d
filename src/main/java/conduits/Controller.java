/*
 * Abstract visitor base that only forwards its current and next conduits to VisitorImpl.
 */
package conduits;

public abstract class Controller extends VisitorImpl
{
    public Controller(Conduit current, Conduit next)
    {
        super(current, next);
    }
}
