package core;

/** The <code>ValueConversionException</code> is an <code>Exception</code>
  * that should be thrown indicating the failure of some sort of Value Object conversion.
  */
public final class ValueConversionException extends ObjectStoreException
{
	static final long serialVersionUID = -5097831644291077277L;

	/** Create a new instance of <code>ValueConversionException</code> */
    public ValueConversionException ()
    {
        super();
    }


    /** Create a new instance of <code>ValueConversionException</code> with specified detail
      * @param desc -- the description passed to this new exception
      */
    public ValueConversionException(String desc)
    {
        super(desc);
    }
}
