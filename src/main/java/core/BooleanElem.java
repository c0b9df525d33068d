/*
 * Holds an immutable boolean as a data element, with TRUE and FALSE shared through valueOf. It
 * converts to 1 or 0 for the int and Number views and to "true" or "false" as a string.
 */
package core;

public final class BooleanElem extends DataElem {
	public static final BooleanElem FALSE = new BooleanElem(false);
	public static final BooleanElem TRUE = new BooleanElem(true);
	static final long serialVersionUID = -179159909578253679L;
	
	public static BooleanElem valueOf(boolean b) {
		return b ? TRUE : FALSE;
	}
	
	/**
	 * Delegates parsing to StringElem.booleanValue and returns a shared constant, whereas the
	 * String constructor makes a new instance.
	 */
	public static BooleanElem valueOf(String s) {
		return StringElem.booleanValue(s) ? TRUE : FALSE;
	}
	
	public BooleanElem(String s) {
		this(new StringElem(s).booleanValue());
	}
	
	public BooleanElem(Boolean b) {
		this(b.booleanValue());
	}

	public BooleanElem(boolean b) {
		_value = b;
	}

	public void accept(CoreVisitor visitor, String name) {
		visitor.atBooleanElem(this, name);
	}

	public boolean booleanValue() throws NotSupportedException {
		return _value;
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Another BooleanElem compares by value; other DataElems fall back to string comparison,
		// so TRUE does not equal IntegerElem 1, since "true" differs from "1".
		if (o instanceof BooleanElem)
			return _value == ((BooleanElem) o)._value;
		else
			return super.equals(o);
	}

	public int hashCode() {
		// Gives 629 for false and 630 for true.
		return 629 + (_value ? 1 : 0);
	}

	public int intValue() {
		return _value ? 1 : 0;
	}

	public Number numberValue() {
		return new Integer(_value ? 1 : 0);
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

	private final boolean _value;
}
