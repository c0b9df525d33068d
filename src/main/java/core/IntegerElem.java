/*
 * Wraps an immutable int as a data element; as a boolean it is true for any nonzero value, and its
 * string form is the decimal text.
 */
package core;

public class IntegerElem extends DataElem {
	static final long serialVersionUID = -1149466563578522526L;

	public void accept(CoreVisitor visitor, String name) {
		visitor.atIntegerElem(this, name);
	}

	public IntegerElem(int value) {
		_value = value;
	}

	public IntegerElem(Integer value) {
		_value = value.intValue();
	}

	public boolean booleanValue() throws NotSupportedException {
		return _value != 0;
	}

	/**
	 * Any IntegerElem, including a HexadecimalElem, compares by int, so 0x10 equals 16; other
	 * DataElems fall back to string comparison.
	 */
	public boolean equals(Object other) {
		if (other instanceof IntegerElem)
			return _value == ((IntegerElem) other)._value;
		else
			return super.equals(other);
	}

	public int hashCode() {
		// Offsets the value by 629, so 5 hashes to 634; the int addition wraps for values near
		// Integer.MAX_VALUE.
		return 629 + _value;
	}

	public int intValue() {
		return _value;
	}

	public Number numberValue() {
		return new Integer(_value);
	}

	public Object objectValue() throws NotSupportedException {
		return new Integer(_value);
	}

	public String stringValue() {
		return String.valueOf(_value);
	}

	public String toString() {
		return super.toString() + ": " + stringValue();
	}

	private final int _value;
}
