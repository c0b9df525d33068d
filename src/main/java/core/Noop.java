package core;

/**
 * Noop is an operator that does nothing.
 */
public final class Noop extends OperationElem
{
    /**
     * Stateless, so a single shared instance serves every caller.
     */
    private static final Noop INSTANCE = new Noop();

    /**
     * Ignores both arguments and always returns the NullElem singleton.
     */
    public Element eval(Element p_this, ListElem p_args)
    {
    return NullElem.getInstance();
    }

    /**
     * Returns instance of this class
     */
    public static final Noop getInstance()
    {
    return INSTANCE;
    }    
}
