package core;

/**
 * <code>StringElem</code>s represent <code>String</code>s in the
 * object store.
 */
public class StringElem extends DataElem {
// Constants
    static final long serialVersionUID = 1342802280353763594L;

// Instance Variables
    
    /**
     * Value of this StringElem instance!
     */
    protected final String _value;


    /**
     * Cached hashCode
     */
    protected volatile int hashCode=0;

   
// Constructors
    
 public void accept(CoreVisitor visitor, String name) {
     visitor.atStringElem(this, name);
 }
    
    /**
     * Returns the boolean value of a string: true for (case insensitive)
     * "true", "yes", "y" or a nonzero number, false otherwise.
     */
     public static boolean booleanValue(String v){
         // Null reads as false. The word check is case-insensitive: "Y", "Yes" and "TRUE" are all
         // true, and "no" is false.
         if (v ==null)return false;
         String s=v.toLowerCase();
         return ((s.equals("true")) ||
                 (s.equals("yes")) ||
                 (s.equals("y")) || isNonzeroNumber(s));
    }

    private static boolean isNonzeroNumber(String s) {
        // Integers are read whatever their length, so "007" is true and "-0" is false.
        if (s.matches("-?\\d+")) { 
                return (new java.math.BigInteger(s).signum() != 0);
        } 
        // Needs digits before the point: "2." and "0.5" are true, "0.0" is false, and ".5" matches
        // neither pattern and is false.
        if (s.matches("-?\\d+\\.\\d*")) {
            return (Double.parseDouble(s) != 0.0);
        }
        return false;
    }


    /**
     * fixEscapeChars This should only be called once, on the yacc parsed String to handle escape chars. Any other call
     * results in undesirable behaviour ([\\"]).
     */
    public static String fixEscapeChars(String data) {
        //shortcut in case there are no \ chars
        if (data.indexOf("\\") == -1) {
            // Returns the same instance when there is nothing to unescape.
            return data;
        }

        StringBuffer result = new StringBuffer(data.length());
        boolean previousCharWasSlash = false;

        for (int i = 0; i < data.length(); i++) {
            char c = data.charAt(i);

            // A backslash is dropped and the character after it is kept as is. So \" becomes " and
            // \\ becomes a single \. A lone trailing backslash is dropped entirely.
            if ((c == '\\') && !previousCharWasSlash) { //print out after processing next char
                previousCharWasSlash = true;
            } else { // handle following character, then get next slash char for escape processing
                result.append(c);
                previousCharWasSlash = false;
            }
        }
        return result.toString();
    }

    /**
     * Wraps the specified string in an <code>ElementTree</code>.
     *
     * @param value a string.
     */
    public StringElem(String value) {
    // Rejected always, not just under assertions, so every method can rely on _value being
    // non-null.
    if (value == null) {
        throw new NullPointerException("StringElem value may not be null");
    }
    _value = value;
    }

// Instance Methods
    
    /**
     * Returns the boolean value of this string.
     *
     * @see #booleanValue(String)
     */
    
    public boolean booleanValue(){
        return booleanValue(_value);
    }


    /**
     * {@inheritDoc}
     */
    public boolean equals(Object other) {
    if (other instanceof StringElem) {
      return _value.equals(((StringElem) other)._value);
    } else
      return super.equals(other);
    }
   
    public String getRepresentation() {
    return "\"" + stringValue() + "\"";
    }

    /**
     * Computes the hash code from the value of this element and caches it.
     */
    public int hashCode() {
        // Zero means not yet computed. A string whose hash comes out as 0 is recomputed on every
        // call.
        if(hashCode != 0) return hashCode;

        hashCode = 629 + _value.hashCode();
        return hashCode;
    }

    public int intValue() throws ValueConversionException {
    return numberValue().intValue();
    }

    /**
     * Converts the string to a <code>Number</code>.
     *
     * <p> Handles "0x" and "#" hexadecimal and leading-zero octal values;
     * boolean words convert to 1 or 0.
     */
    public Number numberValue() throws ValueConversionException 
    {
        String valueString = "";
        try {
            valueString = _value;

            // Each prefix picks a radix: "0x1F" and "#1F" give 31, "017" gives 15. A lone "0"
            // or a leading zero with a point, as "0.5", skips the octal branch and becomes a
            // Double, as does any other plain decimal.
            if( valueString.startsWith("0x") )
                return Long.valueOf(valueString.substring(2),16);
            else if ( valueString.startsWith("#") )
                return Long.valueOf(valueString.substring(1),16);
            else if ( valueString.startsWith("0") && valueString.length() > 1 && valueString.indexOf('.') == -1)
                return Long.valueOf(valueString.substring(1),8);
            else
                return Double.valueOf(valueString);
        }
        catch (NumberFormatException e) {
                  // Accept boolean words as 1 or 0

                  String boolvalue_string = valueString.toLowerCase();
                  // Text that is not a number still converts if it is a boolean word in any case:
                  // true, y or yes give 1.0; false, n or no give 0.0. Anything else throws
                  // ValueConversionException.
                  if(       boolvalue_string.equals("true") ||
                                boolvalue_string.equals("y") ||
                                boolvalue_string.equals("yes"))
                        return new Double(1);
                  else if (boolvalue_string.equals("false") ||
                                boolvalue_string.equals("n") ||
                                boolvalue_string.equals("no"))
                        return new Double(0);
            else
                        throw new ValueConversionException(
                    "Cannot convert to an Number: " + _value);

            }
    }

    public Object objectValue() {
    return _value;
    }

    public String stringValue() {
    return _value;
    }

    public String toString() {
    return super.toString() + ": " + _value;
    }
}
