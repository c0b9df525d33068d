/*
 * Holds an integer that is read from and printed as octal text with a two-character prefix, so
 * "0o17" gives 15 and prints back as "0o17".
 */
package core;

/**
 * Represents an octal integer in the object store.
 */
public class OctalElem extends IntegerElem {
    static final long serialVersionUID = -4009759032851845093L;

    public OctalElem(String value) {
        super((int) Long.parseLong(value.substring(2), 8));
    }

    public OctalElem(int intValue) {
        super(intValue);
    }

    public String stringValue() {
        return "0o" + Integer.toOctalString(intValue());
    }
}
