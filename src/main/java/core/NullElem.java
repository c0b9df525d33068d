package core;

/**
 * The <code>NullElem</code> represents no data in the ElementTree data type.
 */
public final class NullElem extends DataElem {
// Instance Variables

    /**
     * The private instance of the NullElem to return
     */
    private static final NullElem _instance = new NullElem();

    /**
     * Need this to make the compiler happy 
     */
    static final long serialVersionUID = 205072207526361350L;

// Constructors
    
    /**
     * Return the singleton instance of the <code>NullElem</code>.
     */
    public static NullElem getInstance() {
        // The private constructor makes this the only instance, which is why equals can compare
        // identity.
        return _instance;
    }
    
    /**
     * Default constructor is blocked, because it must be
     * instantiated via getInstance() method
     */
    private NullElem() {
        // Nothing
    }
    
// Methods

    public void accept(CoreVisitor visitor, String name) {
        visitor.atNullElem(this, name);
    }

    public boolean booleanValue() throws NotSupportedException {
    // Null reads as false.
    return false;
    }

    /**
     * Two <code>NullElems</code> are equal only if they are the same
     * <code>NullElem</code> instance.
     */
    public boolean equals(Object obj) {
    // Identity only: nothing but the singleton equals itself.
    return (this == obj);
    }

    public String getRepresentation() {
        return "<null>";
    }

    /**
     * Returns a constant hash code.
     */
    public int hashCode() {
        return 629;
    }

    public int intValue() throws NumberFormatException {
        // Numeric conversions throw NumberFormatException rather than NotSupportedException.
        throw new NumberFormatException();
    }

    public Number numberValue() throws NumberFormatException {
        throw new NumberFormatException();
    }

    public Object objectValue() throws NotSupportedException {
        // objectValue and stringValue return plain null instead of throwing.
        return null;
    }

    public String stringValue() {
        return null;
    }

    public String toString() {
    return super.toString() + ": null";
    }
}
