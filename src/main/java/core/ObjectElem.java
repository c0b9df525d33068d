package core;

/**
 * <code>ObjectElems</code> represent user-defined objects inside
 * the ElementTree.
 */
public class ObjectElem extends DataElem {
// Instance Variables
    static final long serialVersionUID = 7127897406217678724L;

    /**
     * The wrapped object
     */
    private final Object _value;
    

    /**
     * This object is compressed yes/no?
     */
    private boolean _isCompressed;

    /**
     * Cached hashCode
     */
    private volatile int hashCode=0;


 // Constructors
    
 public void accept(CoreVisitor visitor, String name) {
     // The wrapped object is reached only through its equals, hashCode and toString.
     visitor.atObjectElem(this, name);
 }

    /**
     * Wraps the specified user-defined object in an ElementTree.
     *
     * @param object a user-defined object.
     **/
    public ObjectElem(Object object) {
    assert(object != null);
    _value = object;
    }

    // Instance Methods

    public boolean booleanValue() throws NotSupportedException {
        assert(_value != null);
    // Uses the string rules, so an object whose toString() is "yes" or "2" reads as true.
    return StringElem.booleanValue(_value.toString());
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean equals(Object other) {
    if (other instanceof ObjectElem) {
      return _value.equals(((ObjectElem) other)._value);
    } else
      return super.equals(other);
    }

    /**
     * Computes the hash code from the value of this element and caches it.
     */
    public int hashCode() {
       // Zero means not yet computed. A value whose hash comes out as 0 is simply recomputed on
       // every call.
       if(hashCode != 0) return hashCode;
       hashCode = 629 + _value.hashCode();
       return hashCode;
    }

    public int intValue() throws NumberFormatException {
    // Works only when toString() yields a plain decimal int; anything else throws
    // NumberFormatException.
    return Integer.parseInt(_value.toString());
    }

    public Number numberValue() throws NumberFormatException {
        return Double.valueOf(_value.toString());
    }

    public Object objectValue() throws NotSupportedException {
        return _value;
    }

    public String stringValue() {
    return _value.toString();
    }

    public String toString() {
    return super.toString() + ": " + _value;
    }

    /**
     * Set the '_isCompressed' value
     */
    public void setCompression(boolean isCompressed)
    {
        // Only records the flag; nothing in this class reads it.
        _isCompressed = isCompressed;
    }

    /**
     * Get the '_isCompressed' value
     */
    public boolean getCompression()
    {
        return _isCompressed;
    }
}
