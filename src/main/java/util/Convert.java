package util;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Miscellaneous conversion utilities.
 */
public class Convert {
    /**
     * Make the first character of the given string uppercase.
     */
    public static String firstToUpperCase(String s) {
        return s.substring(0,1).toUpperCase() + s.substring(1);
    }

    /**
     * Remove all occurrences of the given character.
     */
    public static String stripCharacter(String s, char filter) {
        StringBuffer temp = new StringBuffer();
        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            if (c != filter) {
                temp.append(c);
            }
        }
        return temp.toString();
    }

    /**
     * Return a byte array representation of the given 'hex' string. Each two
     * characters of the string are converted to a single byte of data. Valid
     * characters for the string are those matching regex pattern [a-fA-F0-9].
     * Any other characters are ignored.
     * <br>
     * For example, the string "01c5a5f6e4ffb3" converts to: [ 01, c5, a5, f6,
     * e4, ff, b3 ]
     */
    public static byte[] hexStringToByteArray(String s) {
        byte[] temp = new byte[s.length() / 2];
        // This is current position in the temp array...
        int b = 0;
        // First_value indicates if we're looking for the first value in a pair
        int first_value = -1;
        // To hold our converted character...
        int value = 0;

        char[] arr = s.toCharArray();
        for (int i = 0; i < s.length(); i++) {
            value = Character.digit(arr[i], 16);
            if (value >= 0) {
                if (first_value == -1) {
                    first_value = value;
                }
                else {
                    temp[b++] = (byte)(first_value * 16 + value);
                    // Back to looking for first value...
                    first_value = -1;
                }
            }
        }
        // Trim the array if fewer bytes were decoded than allocated
        if (temp.length > b) {
            byte[] temp2 = new byte[b];
            for (int i = 0; i < b; i++)
                temp2[i] = temp[i];
            temp = temp2;
        }
        return temp;
    }

    /**
     * Automatically pad the output with 0's so each value returned is two
     * characters in length. All returned hex digits are in upper case.
     */
    public static String byteArrayToHexString(byte[] value) {
        return byteArrayToHexString(value, 0, value.length);
    }


    /**
     * Automatically pad the output with 0's so each value returned is two
     * characters in length. All returned hex digits are in upper case.
     */
    public static String byteArrayToHexString(byte[] value, int offset, int length) {
        StringBuffer s = new StringBuffer();
        if (length > value.length - offset)
            length = value.length - offset;

        for (int i=offset; i < length+offset; i++) {
            s.append(Format.pad(Integer.toHexString(0x00000000000000FF & value[i]).toUpperCase(),'0',2,true));
        }
        return s.toString();
    }
    
    /**
     * Converts a byte array of length 4 to its representative IP Address.
     * If more than 4 elements are found, ignores the rest.
     */
    public static String byteArrayToIpAddressString(byte[] value) {
        String s = "";
        try { // in case the array length is less than 4
            s =     "" + (0x00FF & value[0]) + 
              "." + (0x00FF & value[1]) +
              "." + (0x00FF & value[2]) +
              "." + (0x00FF & value[3]);
        } catch (IndexOutOfBoundsException e) {
            // suppressed on purpose
        }
        return s;

    }
    /** Converts a valid IP Address to a byte array of length 4 */
    public static byte[] ipAddressStringTobyteArray(String s) {
        byte[] a = new byte[4];
        
        try {
            StringTokenizer st = new StringTokenizer(s, ".");
            a[0] = (byte)Integer.parseInt(st.nextToken());
            a[1] = (byte)Integer.parseInt(st.nextToken());
            a[2] = (byte)Integer.parseInt(st.nextToken());
            a[3] = (byte)Integer.parseInt(st.nextToken());
            return a;
        } catch (NumberFormatException nfe) {
        } catch (NoSuchElementException nse) {
        }
        
        return a;
    }
    
    /**
     * The array length can be at most 4 and represents the 4 higher-order
     * bytes in the returned int.
     */
    public static int byteArrayToInt(byte[] b, int arrayLength) {
        return byteArrayToInt(b, 0, arrayLength);
    }

    /**
     * The array length can be at most 4 and represents the 4 higher-order
     * bytes in the returned int.
     */
    public static int byteArrayToInt(byte[] b, int offset, int arrayLength) {
        int temp = 0;
        int i = 0;
        while ((offset+i) < b.length && i < arrayLength) {
            temp <<= 8;
            int next = b[offset + i] & 0xFF;
            temp |= next;
            i++;
        }
        return temp;
    }

    /**
     * The array length can be at most 8 and represents the 8 higher-order
     * bytes in the returned long.
     */
    public static long byteArrayToLong(byte[] b, int arrayLength) {
        return byteArrayToLong(b, 0, arrayLength);
    }

    /**
     * The array length can be at most 8 and represents the 8 higher-order
     * bytes in the returned long.
     */
    public static long byteArrayToLong(byte[] b, int offset, int arrayLength) {
        long temp = 0;
        int i = 0;
        while ((offset+i) < b.length && i < arrayLength) {
            temp <<= 8;
            long next = b[offset+i] & 0xFF;
            temp |= next;
            i++;
        }
        return temp;
    }

    /**
     * Creates a byte array of length arrayLength and fills it with bytes
     * representing me, starting from the right.
     */
    public static byte[] intToByteArray(int me, int arrayLength) {
        byte[] temp = new byte[arrayLength];
        int i = 1;
        while (i <= arrayLength) {
            temp[arrayLength-i] = (byte)(me & 0xFF);
            me >>>= 8;
            i++;
        }
        return temp;
    }

    /**
     * Converts a byte array in which the data is stored in little endian format
     * into an int.  The least significant byte is at the start of the array.
     */
    public static int byteArrayToLittleEndianInt(byte[] b, int arrayLength) {
        return byteArrayToLittleEndianInt(b, 0, arrayLength);
    }

    /**
     * Converts a byte array in which the data is stored in little endian format
     * into an int.  The least significant byte is at the start of the array.
     */
    public static int byteArrayToLittleEndianInt(byte[] b, int offset, int arrayLength) {
        int temp = 0;
        int currentShift = 1;
        // Only the bytes that the array holds are read, as in byteArrayToInt.
        if (offset + arrayLength > b.length)
            arrayLength = b.length - offset;
        while ((offset + currentShift <= b.length) && currentShift <= arrayLength) {
            temp <<= 8;
            int next = b[offset + arrayLength - currentShift] & 0xFF;
            temp |= next;
            currentShift++;
        }
        return temp;
    }

    /**
     * Creates a byte array in which the data is stored in little endian format
     * of length arrayLength.  The least significant byte is at the start of the array.
     */
    public static byte[] littleEndianIntToByteArray(int me, int arrayLength) {
        byte[] temp = new byte[arrayLength];

        for (int i = 0; i < arrayLength; ++i) {
            temp[i] = (byte)(me & 0xFF);
            me >>>= 8;
        }

        return temp;
    }

    /**
     * Convert a unicode byte array to a String.
     * <ul>
     * <li>Convert the next two bytes of b to a char c. </li>
     * <li>If c is '\u0000' then return. </li>
     * <li>Otherwise append c to the return String value. </li>
     * <li>Repeat these steps as long as there are more characters in b. </li>
     * <ul>
     */
    public static String unicodeByteArrayToString(byte[] b) {
        StringBuffer buf = new StringBuffer(b.length / 2);
        try {
            for (int i = 0; i < b.length; i+=2) {
                char c = (char)(((b[i+1] & 0xFF) << 8) | (b[i] & 0xFF));
                if (c == '\u0000')
                    break;
                buf.append(c);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
        }
        return buf.toString();
    }
    
    /**
     * Convert a String to a unicode byte array of the given length.  If the
     * String is too short to fill the byte array, the remainder will be padded
     * with null characters.
     */
    public static byte[] stringToUnicodeByteArray(String str, int length) {
        assert str != null:
                "s was null";
        assert length >= 0:
                "length cannot be negative";

        byte [] strBytes = new byte[length];
        final char [] c;
        if (str.length() < length / 2)
            c = new char[str.length()];
        else
            c = new char[length / 2];

        str.getChars(0, c.length, c, 0);
        for (int i = 0, next = 0; i < c.length; i++, next += 2) {
            strBytes[next] = (byte)(c[i] & 0xFF);
            strBytes[next + 1] = (byte)(c[i] >> 8);
        }
        
        // Remainder will be padded with null characters.
        for (int i = c.length * 2; i < strBytes.length; i++)
            strBytes[i] = 0;
            
        return strBytes;
    }

    /**
     * Convert an int IP Address into a human-readable string.
     */
    public static String intAddressToString(int addr) {
        String result = "";
        int i1, i2, i3, i4;
        i1 = addr >>> 24;
        i2 = (addr >>> 16) - (i1 << 8);
        i3 = (addr >>> 8) - (i2 << 8) - (i1 << 16);
        i4 = addr - (i3 << 8) - (i2 << 16) - (i1 << 24);
        result = "" + i1 + "." + i2 + "." + i3 + "." + i4;
        return result;
    }

    /**
     * Convert a human-readable IP Address into an int.
     */
    public static int stringAddressToInt(String addr) {
        assert addr != null:
                "address was null";

        int result = 0;
        StringTokenizer st = new StringTokenizer(addr, ".");
        result += Integer.parseInt(st.nextToken()) << 24;
        result += Integer.parseInt(st.nextToken()) << 16;
        result += Integer.parseInt(st.nextToken()) << 8;
        result += Integer.parseInt(st.nextToken());
        return result;
    }
}
