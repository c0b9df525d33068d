/*
 * Reads and prints an integer element as 0x-prefixed hex. Parsing goes through long, so
 * "0xffffffff" becomes -1 and prints back as "0xffffffff".
 */
package core;

public class HexadecimalElem extends IntegerElem {
	static final long serialVersionUID = 4198207348409143186L;

	public HexadecimalElem(String s) {
		super((int) Long.parseLong(s.substring(2), 16));
	}

	public HexadecimalElem(int value) {
		super(value);
	}

	public String stringValue() {
		return "0x" + Integer.toHexString(intValue());
	}
}
