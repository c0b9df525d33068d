package core;

/**
 * <code>NumberElems</code> represent all numbers <code>Integer</code>s,
 * <code>Float</code>s, etc. in the ElementTree data model.
 */
public class NumberElem extends DataElem {
// Instance Variables
    static final long serialVersionUID = -6246005418710199701L;

    /**
     * The <code>Number</code> of this <code>NumberElem</code>.
     */
    private final Number _value;

// Constructors
public void accept(CoreVisitor visitor, String name) {
    visitor.atNumberElem(this, name);
}
    
    /**
     * Wrap <code>number</code> in an object tree.
     */
    public NumberElem(Number number) {
        // Rejected only when assertions are on. With them off, a null value fails later, when a
        // method is called.
        assert(number != null);
        _value = number;
    }

// Instance Methods 
    /**
     * {@inheritDoc}
     */
    public boolean booleanValue()
    throws NotSupportedException
    {
    // Truncates before testing, so 0.5 reads as false and -1 as true.
    return (_value.intValue()!=0);
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object other) {
    if (other instanceof NumberElem) {
      // Compares by double value, so an Integer 1 equals a Double 1.0. Any other object falls back
      // to the superclass.
      return _value.doubleValue() ==
             ((NumberElem) other)._value.doubleValue();
    } else
      return super.equals(other);
    }

    /**
     * Computes the hash code from the double value of this element, as equals compares it, so an
     * Integer 1 and a Double 1.0 hash alike; adding 0.0 makes -0.0 hash as 0.0.
     */
    public int hashCode() {
        return 629 + Double.valueOf(_value.doubleValue() + 0.0).hashCode();
    }

    public int intValue() {
    return _value.intValue();
    }

    public Number numberValue() {
    return _value;
    }

    public Object objectValue() throws NotSupportedException {
        return _value;
    }
    
    public String stringValue() {
    return String.valueOf(_value);
    }

    public String toString() {
    return super.toString() + ": " + _value;
    }
    
}
