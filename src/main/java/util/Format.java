/*
 * Converts between raw bytes, hex text, backslash-escaped length-prefixed strings and
 * percent-encoded text, renders element trees as text, and scrambles or unscrambles
 * eight-character passwords. Every member is static, and the class shares no mutable state; the
 * only shared data are the two constant 8x8 tables read by encryptPassword and unencryptPassword,
 * which must be given the same random string for the second to undo the first.
 * convertFixStringToAscii writes backslash-hex escapes that convertFixStringFromAscii parses back.
 * pad supplies the fixed-width hex fields for the dump and the NUL padding for passwords.
 */
package util;

import core.Element;
import core.ElementIterator;
import core.ListElem;
import core.MapElem;

import java.io.PrintWriter;
import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.TreeMap;

public final class Format {

	/**
	 * lookup table for passwords
	 */

	private final static byte[][] LOOKUP_TABLE= {

		{ 5, 7, 3, 14, 1, 1, 3, 13},
		{ 8, 1, 3,  5, 2,13,10, 14},
		{ 7, 1, 7,  5,12,10, 5,  2},
		{ 1, 1, 2,  1, 5,13,14, 10},
		{ 2,11, 6,  5, 2,13, 3,  7},
		{ 0,15, 2,  1, 5, 8,13,  2},
		{ 5,12, 0,  3, 8, 6, 4,  2},
		{ 5, 2, 7,  2, 6,13,14,  9}

	}; //lookup table for passwords

	/**
	 * reorder table for passwords
	 */

	private final static byte[][] REORDER_TABLE= {

		{ 4, 7, 1, 6, 3, 2, 8, 5},
		{ 7, 3, 5, 1, 4, 8, 6, 2},
		{ 3, 4, 5, 2, 1, 8, 7, 6},
		{ 7, 3, 4, 8, 6, 1, 5, 2},
		{ 4, 1, 5, 7, 6, 2, 3, 8},
		{ 5, 4, 2, 3, 1, 8, 7, 6},
		{ 6, 1, 8, 2, 3, 5, 7, 4},
	   	{ 8, 7, 2, 6, 4, 1, 3, 5}

	}; //reorder table for passwords

	/**
	 * passwords are limited to 8 characters
	 */

	private final static int MAXIMUM_PASSWORD_LENGTH= 8; //passwords are limited to 8 characters


	//===================================================================================================
	// Class Methods
	//===================================================================================================

	public static String byteArrayToString(byte[] data) {
		// Dumps the whole array through the two-argument form.
		return byteArrayToString(data, data.length);
	}

	/**
	 * Builds a hex dump: each row of 16 bytes starts with a four-digit hex offset, each byte is
	 * shown as two hex digits with an extra space before each group of four, and the row ends with
	 * the bytes as ASCII, using '.' for values outside 32..126. A numberOfBytes larger than the
	 * array is clamped to its length.
	 */
	public static String byteArrayToString(byte[] data, int numberOfBytes) {
		StringBuffer buffer= new StringBuffer();
		int index;
		String decoded= null;
		if(numberOfBytes > data.length) {
			numberOfBytes= data.length;
		}

		for(index= 0; index < numberOfBytes; index++) {

			// At a row boundary the previous row's ASCII column is flushed before the new offset,
			// so the last row's column is appended only after the loop.
			if((index % 16) == 0) {
				if(index != 0) {
					buffer.append(decoded).append("\n");
				}
				decoded= "  ";
				buffer.append(pad(Integer.toHexString(index), '0', 4, true)).append("  ");
			}

			if((index % 4) == 0) {
				buffer.append(" ");
			}
			int b= 0xFF & data[index];
			buffer.append(pad(Integer.toHexString(b), '0', 2, true)).append(" ");
			if(b >= 32 && b <= 126) {
				decoded += new Character((char)(data[index]));
			}
			else {
				decoded += ".";
			}
		}
		// Pads a short last row so its ASCII column lines up. Each missing byte takes three
		// spaces, plus one more at a group start. For example, 5 bytes leave slots 5..15, with 4
		// spaces at 8 and 12 and 3 at the others.
		for(index= numberOfBytes; (index % 16) != 0; index++) {
			if((index % 4) == 0) {
				buffer.append("    ");
			}
			else {
				buffer.append("   ");
			}
		}
		buffer.append(decoded);
		return buffer.toString();
	}

	/**
	 * Parses text in which a backslash plus two hex digits stands for one byte, and returns a
	 * length-prefixed array: byte 0 holds the count, and at most len - 1 data bytes follow. For
	 * "A\41B" with len 10 the result is {3, 'A', 0x41, 'B'}.
	 */
	public static byte[] convertFixStringFromAscii(String value, int len) {
		int i = 0;
		int j = 0;
        // Escapes only shrink the text, so one byte per input character is always enough room.
        byte[] temp = new byte[value.length()];
		int dec;

		for(i = 0; i < value.length(); i++) {
			if (value.charAt(i) != '\\' ) {
				temp[j] = (byte) value.charAt(i);
				j++;
				continue;
			}

			// Steps past the backslash; on success, the extra i++ below plus the loop's own
			// increment skip both hex digits.
			i++;
			try {
				dec = Integer.parseInt(value.substring(i, i + 2), 16) & 0x00FF;
				temp[j] = (byte)dec;
				j++;
				i++;
			}
			catch(StringIndexOutOfBoundsException e) {
				// Fewer than two characters follow the backslash. One remaining character is
				// stored literally, none drops the backslash, and parsing stops either way.
				int left = value.length() - i;

				switch(left) {
					case 0:
						break;

					case 1:
						if (i < value.length()) {
							temp[j] = (byte) value.charAt( i );
							j++;
						}
						break;
				}
				break;
			}
			catch(NumberFormatException e) {
// We could not parse the characters that followed the '\' so use the ascii
// character instead.
				temp[j] = (byte) value.charAt(i);
				j++;
			}
		}

		// Truncates to len - 1 so the data bytes plus the length byte fit in len bytes.
		if((len - 1) < j) {
			j= len - 1;
		}

// The first byte holds the length, followed by the data bytes.
		byte[] result= new byte[j + 1];
		result[0]= (byte)j;

		for(i= 1; i <= j; i++) {
			result[i]= temp[i - 1];
		}

		return result;
	} // convertFixStringFromAscii

	/**
	 * Skips the length byte at index 0 and emits each following byte. Printable bytes appear as
	 * themselves, with a backslash doubled; all others become a backslash and two lowercase hex
	 * digits, so 0x0A becomes "\0a".
	 */
	public static String convertFixStringToAscii(byte[] value) {
		StringBuffer buffer= new StringBuffer();
		int i = 1;
		int data;
		String hex = null;

		for( i = 1; i < value.length; i++ ) {
			data = value[ i ] & 0x00FF;
			
			if( Format.firmwareIsPrintable( (byte)data ) ) {
				buffer.append( new Character( (char)data ) );
				if( data == 0x5c ) {
					buffer.append( '\\' ); //must escape the backslash itself
				}
			}
			else {
				buffer.append( '\\' );
				hex = Integer.toHexString( data );
				if( 1 == hex.length() ) {
					buffer.append( "0" ).append( hex );
				}
				else {
					buffer.append( hex );
				}
			}
		}

		return( buffer.toString() );
	}

	/**
	 * Percent-decodes text: "%%" becomes a single '%' and "%hh" becomes the character with that
	 * hex code, so "a%41%%b" yields "aA%b". A '%' without two following characters makes charAt or
	 * substring throw, and non-hex digits make parseInt throw NumberFormatException.
	 */
	public static String decodeString(String str) {
		int pos= 0;
		String result= str;
		char aChar;

		while( ( pos= result.indexOf( '%', pos ) ) != -1 )
		{
			aChar= result.charAt( pos + 1 );
			
			if ( aChar == '%' )
			{
				result= result.substring( 0, pos ) + result.substring( pos + 1 );
				pos++;
			}

			else
			{
				aChar= (char) Integer.parseInt( result.substring( pos + 1, pos + 3 ), 16 );
				result= result.substring( 0, pos ) + String.valueOf( aChar ) + result.substring( pos + 3 );
				// The decoded character is not decoded again, even when it is a '%'.
				pos++;
			}
		}
		return( result );
	} //decodeString

	/**
	 * Scrambles a password using randomString, which is hex-decoded and must yield at least six
	 * bytes. The nibbles of bytes 4 and 5 pick a LOOKUP_TABLE row to add, are themselves added to
	 * the characters, and pick a REORDER_TABLE row for the final permutation. A blank password
	 * returns eight zero bytes as a string.
	 */
	public static String encryptPassword(String decrypted, String randomString) {
		byte[] temp;
		byte[] result= new byte[MAXIMUM_PASSWORD_LENGTH];
		byte[] randomBytes;
		int randomValue;
		int i, j;

		if(decrypted.trim().length() == 0) {
			return new String(result);
		}

// Convert password to upper case and translate to byte array
		temp= pad(decrypted, '\0', MAXIMUM_PASSWORD_LENGTH, false).toUpperCase().getBytes();

// Get the random seed
		randomBytes= Convert.hexStringToByteArray(randomString);

		// Example: bytes 4 and 5 of 0x3A and 0x5C give 3 + 12 = 15, which selects lookup row 15 %
		// 8 = 7.
		randomValue=((randomBytes[4]& 0x00FF)>>>4) + (randomBytes[5]& 0x000F);

// Now convert each byte
		j= randomValue % 8;

		for(i= 0; i < MAXIMUM_PASSWORD_LENGTH; i++) {
			temp[i]+= (LOOKUP_TABLE[j][i]);
		}

		temp[0]+= (randomBytes[4]& 0x00FF) >>> 4;
		temp[1]+= (randomBytes[4]& 0x000F);
		temp[2]+= (randomBytes[5]& 0x00FF)>>>4;
		temp[3]+= (randomBytes[5]& 0x000F);
		temp[4]+= (randomBytes[4]& 0x00FF)>>>4;
		temp[5]+= (randomBytes[4]& 0x000F);
		temp[6]+= (randomBytes[5]& 0x00FF)>>>4;
		temp[7]+= (randomBytes[5]& 0x000F);

		// With the same bytes the reorder row is (10 + 5) % 8 = 7. Byte i lands at position
		// REORDER_TABLE[j][i] - 1, and each row holds 1..8 exactly once.
		j= ((randomBytes[4]& 0x000F)+((randomBytes[5]& 0x00FF)>>>4)) % 8;

// Now reorder
		for(i= 0; i < MAXIMUM_PASSWORD_LENGTH; i++) {
			result[REORDER_TABLE[j][i] - 1]= temp[i];
		}

		return new String(result);
	} //encryptPassword


	/**
	 * Keeps only characters whose low eight bits fall in 0x21..0x7E. Spaces and control characters
	 * are therefore dropped, and a character above 0xFF is kept when its low byte is in that
	 * range.
	 */
	public static String filterNonAscii(String str) {
		char c;
		int i, len;
		StringBuffer filteredString;

		len= str.length();
		filteredString= new StringBuffer( len );
		filteredString.setLength( 0 );

		for(i= 0; i < len; i++) {
			c= str.charAt( i );
			if((c & 0x00FF) > 0x20 && (c & 0x00FF) < 0x7F) {
				filteredString.append( c ); //only append characters in the range (0x20, 0x7F)
			}
		}
		return ( filteredString.toString().trim() );
	} //filterNonAscii


	/**
	 * Builds text for an element tree. Each element shows its simple class name; leaves add their
	 * stringValue. ListElem and MapElem children follow on their own lines as "name - value",
	 * indented two more spaces per level, with no newline after the last child.
	 */
	public static String getDisplay(String indent, Element e) {
		//Recursive string builder for use in element display name and value
		String nameValueString= "";
		String string= e.getClass().getName();
		// remove the package name from the element class name
		nameValueString= string.substring(string.lastIndexOf(".") + 1, string.length());
		nameValueString += ": ";

		if((e instanceof ListElem) || (e instanceof MapElem)) {
			nameValueString += "\n";
			ElementIterator iter= e.iterator();
			while(iter.hasNext()) {
				String childName= iter.nextName();
				Element child= iter.next();
				nameValueString += indent + "  " + childName + " - " + getDisplay(indent + "  ", child) + (iter.hasNext() ? "\n" : "");
			}
		} else {
		nameValueString += e.stringValue();
		}
		return nameValueString;

	} //getDisplay

	/**
	 * Turns each pair of hex digits into one character, so "4142" gives "AB"; a trailing odd digit
	 * is ignored.
	 */
	public static String hexStringToString( String value ) {
		char [ ] chars = new char[ value.length() / 2 ];
		int index = 0, from = 0, to = 2;
		Short shortVal = null;
		
		for( index = 0; index < chars.length; index++ ) {
			shortVal = Short.valueOf( value.substring( from, to ), 16 );
			chars[ index ] = (char)shortVal.shortValue();
			from += 2;
			to += 2;
		}
		
		return( new String( chars ) );
	}

	/**
	 * Pads to fixedLength on the chosen side but never truncates. pad("a", '0', 4, true) gives
	 * "000a", while a string already that long comes back unchanged.
	 */
	public static String pad(String str, char padCharacter, int fixedLength, boolean padBefore) {
		int index;
		if(fixedLength <= str.length()) {
			return str;
		}

		char[] newString= new char[fixedLength];
		char[] original= str.toCharArray();

		if(padBefore) {
			for(index= 0; index < fixedLength - original.length; index++) {
				newString[index]= padCharacter;
			}
			System.arraycopy(original, 0, newString, index, original.length);

		}
		else {
			for(index= original.length; index < fixedLength; index++) {
				newString[index]= padCharacter;
			}
			System.arraycopy(original, 0, newString, 0, original.length);
		}
		return new String(newString);
	}//pad


	/**
	 * Prints the element, then its children sorted by name ignoring case, recursing with one less
	 * depth each level; depth 0 prints only this element.
	 */
	public final static void printElement(PrintWriter writer, String indent, String name, Element elem, int depth) {
		assert depth >= 0;
		assert writer != null;
		assert indent != null;
		assert name != null;
		assert elem != null;

		// Any exception ends output for this element's subtree only, because each recursive call
		// has its own catch and the parent moves on to its next child.
		try {

// Print this element
 			writer.println(indent + name + ": " + elem.toString());

// Descend one level
			if(--depth < 0) {
				return;
			}

// Now print all subelements
			indent += "   ";
			// Child names that differ only in case collapse into one entry, with the later child
			// replacing the earlier one.
			TreeMap aMap= new TreeMap(String.CASE_INSENSITIVE_ORDER);
			ElementIterator iter= elem.iterator(false);
			for(; iter.hasNext(); ) {
				aMap.put(iter.nextName(), iter.next());
			}

			Iterator iter2= aMap.keySet().iterator();
			for(; iter2.hasNext(); ) {
				Object key= iter2.next();
				Element aElem= (Element)aMap.get(key);
				printElement(writer, indent, (String)key, aElem, depth);
			}
		}
		catch(Exception e) {} //print nothing
	} //printElement


	/**
	 * Emits two hex digits per character, so 'A' gives "41". Because hexToAscii keeps only the
	 * last two digits, characters above 0xFF lose their high digits.
	 */
	public static String stringToHexString(String source) {
		char[] data= source.toCharArray();
		String destination= "";

		for(int i= 0; i < data.length; i++) {
			destination += hexToAscii(data[i]);
		}
		return destination;
	} //stringToHexString

	/**
	 * Needs exactly 12 characters, else InvalidParameterException; reverseNibble throws the same
	 * for any non-hex digit. Each pair is swapped and each digit bit-reversed, which reverses the
	 * bit order of each byte: "12" (00010010) becomes "48" (01001000). Letters come out upper
	 * case.
	 */
	public static String toCanonical(String macString) throws InvalidParameterException {
		if(macString.length() != 12) {
			throw new InvalidParameterException();
		}
		StringBuffer sb= new StringBuffer(macString);
		int len= sb.length();
		char tmpChar;

		for(int i= 0; i < len; i += 2) {
			tmpChar= sb.charAt(i);
			sb.setCharAt(i, reverseNibble(sb.charAt(i + 1)));
			sb.setCharAt(i + 1, reverseNibble(tmpChar));
		}
		return sb.toString();
	}

	/**
	 * Undoes encryptPassword for the same randomString. It reverses the permutation, subtracts the
	 * seed nibbles, then subtracts the lookup row, and finally trims the NUL padding. A blank
	 * input comes back trimmed, that is, empty.
	 */
	public static String unencryptPassword(String encrypted, String randomString) {
		byte[] result= new byte[MAXIMUM_PASSWORD_LENGTH];
		byte[] original= encrypted.getBytes();
		byte[] randomBytes;

		if(encrypted.trim().length() == 0) {
			return encrypted.trim();
		}

// Get the random seed
		randomBytes= Convert.hexStringToByteArray(randomString);

//Reorder to values
		int j= ((randomBytes[4]& 0x000F)+((randomBytes[5]& 0x00FF)>>>4)) % 8;
		// Each result[i] reads the slot encryptPassword wrote byte i to, so the permutation must
		// be undone before the subtractions.
		for(int i= 0; i < MAXIMUM_PASSWORD_LENGTH; i++) {
			result[i]= original[REORDER_TABLE[j][i] - 1];
		}

		result[0]-= (randomBytes[4]& 0x00FF) >>> 4;
		result[1]-= (randomBytes[4]& 0x000F);
		result[2]-= (randomBytes[5]& 0x00FF)>>>4;
		result[3]-= (randomBytes[5]& 0x000F);
		result[4]-= (randomBytes[4]& 0x00FF)>>>4;
		result[5]-= (randomBytes[4]& 0x000F);
		result[6]-= (randomBytes[5]& 0x00FF)>>>4;
		result[7]-= (randomBytes[5]& 0x000F);

// Now convert each byte
		int randomValue=((randomBytes[4]& 0x00FF)>>>4) + (randomBytes[5]& 0x000F);
		j= randomValue % 8;

		for(int i= 0; i < MAXIMUM_PASSWORD_LENGTH; i++) {
			result[i]-= LOOKUP_TABLE[j][i];
		}
		return (new String(result)).trim();
	}

	//===================================================================================================
	// Helper Methods
	//===================================================================================================

	private static boolean firmwareIsPrintable(byte c) {
		//Analogous with the firmware isPrintable method
		if((c & 0x00FF) >= 0x20 && (c & 0x00FF) <= 0x7E) {
			return true;
		}
		else {
			return false;
		}
	}


	/**
	 * Prefixes a zero and keeps the last two characters, so 5 gives "05" and 0x1AB gives "ab".
	 */
	private static String hexToAscii(int value) {
		String number= "0" + Integer.toHexString(value);
		return number.substring(number.length() - 2);
	}

	/**
	 * Reverses the four bits of one hex digit, for example '3' (0011) becomes 'C' (1100). It
	 * accepts either case, returns upper case, and throws InvalidParameterException for any other
	 * character.
	 */
	private static char reverseNibble(char nibble) throws InvalidParameterException {
		switch(nibble) {
			case '0':
				nibble= '0';
				break;
			case '1':
				nibble= '8';
				break;
			case '2':
				nibble= '4';
				break;
			case '3':
				nibble= 'C';
				break;
			case '4':
				nibble= '2';
				break;
			case '5':
				nibble= 'A';
				break;
			case '6':
				nibble= '6';
				break;
			case '7':
				nibble= 'E';
				break;
			case '8':
				nibble= '1';
				break;
			case '9':
				nibble= '9';
				break;
			case 'a':
			case 'A':
				nibble= '5';
				break;
			case 'b':
			case 'B':
				nibble= 'D';
				break;
			case 'c':
			case 'C':
				nibble= '3';
				break;
			case 'd':
			case 'D':
				nibble= 'B';
				break;
			case 'e':
			case 'E':
				nibble= '7';
				break;
			case 'f':
			case 'F':
				nibble= 'F';
				break;

			default:
				throw new InvalidParameterException();
		}

		return nibble;
	}

}
