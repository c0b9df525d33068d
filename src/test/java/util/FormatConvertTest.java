/*
 * Pins the string and byte helpers in Format and Convert to exact outputs. Format covers hex
 * dumps, length-prefixed fixed strings with backslash escapes, percent decoding, password
 * encryption, padding and hex text. Convert covers hex byte arrays, IPv4 addresses, big- and
 * little-endian integers and two-byte little-endian character arrays. Each assertion is a worked
 * input and output.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.InvalidParameterException;

import org.junit.Test;

public class FormatConvertTest {
	@Test
	public void hexDumpKeepsItsColumns() {
		// Twenty bytes 'A' through 'T' with byte 1 set to 7. A byte that is not printable shows as
		// '.' in the text column.
		byte[] data = new byte[20];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) ('A' + i);
		data[1] = 7;
		String full = Format.byteArrayToString(data);
		// Each line starts with a hex offset (0000, then 0010 for 16), then up to 16 bytes in
		// groups of four separated by two spaces, then the text column.
		assertEquals("0000   41 07 43 44  45 46 47 48  49 4a 4b 4c  4d 4e 4f 50   A.CDEFGHIJKLMNOP\n"
				+ "0010   51 52 53 54                                          QRST", full);
		// Dumping fewer bytes than the array holds pads the last line the same way.
		String part = Format.byteArrayToString(data, 18);
		assertEquals(full.substring(0, full.indexOf('\n')), part.substring(0, part.indexOf('\n')));
		// With 18 bytes only Q and R appear, and the blanks keep "QR" in the same text column as
		// the full dump.
		assertEquals("0010   51 52                                                QR", part.substring(part.indexOf('\n') + 1));
	}

	@Test
	public void textFormats() {
		// A backslash followed by two hex digits becomes that byte, so "\41" becomes 'A'. The
		// first byte holds the count, 3.
		byte[] fixed = Format.convertFixStringFromAscii("a\\41b", 10);
		assertArrayEquals(new byte[] { 3, 'a', 'A', 'b' }, fixed);
		// The size limit includes the count byte, so a size of 4 keeps only "abc".
		assertArrayEquals(new byte[] { 3, 'a', 'b', 'c' }, Format.convertFixStringFromAscii("abcdef", 4));
		byte[] raw = { 3, 'a', 1, '\\' };
		// Byte 1 is written as \01 and the backslash as a doubled backslash; the next line shows
		// that the encoding reverses.
		assertEquals("a\\01\\\\", Format.convertFixStringToAscii(raw));
		assertArrayEquals(raw, Format.convertFixStringFromAscii(Format.convertFixStringToAscii(raw), 10));

		// %20 decodes to a space and %% to a single percent sign.
		assertEquals("a b%c", Format.decodeString("a%20b%%c"));
		String encrypted = Format.encryptPassword("secret", "00112233445566");
		assertEquals(8, encrypted.length());
		// Decrypting gives the password upper-cased, so case is not kept.
		assertEquals("SECRET", Format.unencryptPassword(encrypted, "00112233445566"));
		assertEquals("", Format.unencryptPassword(Format.encryptPassword(" ", "00112233445566").trim(), "00"));

		// true pads on the left and false on the right. A string already longer than the width is
		// returned unchanged.
		assertEquals("007", Format.pad("7", '0', 3, true));
		assertEquals("ab..", Format.pad("ab", '.', 4, false));
		assertEquals("long", Format.pad("long", 'x', 2, true));
		// Spaces, the tab and é are all dropped, not only the non-ASCII char.
		assertEquals("abc", Format.filterNonAscii(" a\tb\u00e9c "));
		// Two lower-case hex digits per char: A is 41, Z is 5a and the newline is 0a.
		assertEquals("415a0a", Format.stringToHexString("AZ\n"));
		assertEquals("AZ\n", Format.hexStringToString("415a0a"));
		// Each byte's bits are reversed and printed in upper case, so 01 becomes 80, 23 becomes C4
		// and ab becomes D5.
		assertEquals("80C4A2E691D5", Format.toCanonical("0123456789ab"));
		try {
			Format.toCanonical("0123");
			fail("accepted a short address");
		} catch (InvalidParameterException expected) {
		}
	}

	@Test
	public void conversions() {
		assertEquals("Abc", Convert.firstToUpperCase("abc"));
		assertEquals("abc", Convert.stripCharacter("a-b-c", '-'));
		// Spaces and colons between pairs are skipped, and the lone "z" adds no byte.
		byte[] bytes = Convert.hexStringToByteArray("01 c5:FF z");
		assertArrayEquals(new byte[] { 1, (byte) 0xc5, (byte) 0xff }, bytes);
		assertEquals("01C5FF", Convert.byteArrayToHexString(bytes));
		// Output starts at index 1 and stops at the array end, even though the third argument 5
		// reaches past it.
		assertEquals("C5FF", Convert.byteArrayToHexString(bytes, 1, 5));

		// Only the first four bytes are used. Fewer than four bytes, as on the next line, give "".
		assertEquals("192.168.0.1", Convert.byteArrayToIpAddressString(new byte[] { (byte) 192, (byte) 168, 0, 1, 9 }));
		assertEquals("", Convert.byteArrayToIpAddressString(new byte[] { 1, 2 }));
		assertArrayEquals(new byte[] { 10, 0, 0, 7 }, Convert.ipAddressStringTobyteArray("10.0.0.7"));
		// A part that is not a number, and any missing parts, become 0.
		assertArrayEquals(new byte[] { 10, 0, 0, 0 }, Convert.ipAddressStringTobyteArray("10.x"));
		assertEquals("192.168.0.1", Convert.intAddressToString(Convert.stringAddressToInt("192.168.0.1")));
		// Big-endian packing: 192 is C0, 168 is A8, then 00 and 01.
		assertEquals(0xC0A80001, Convert.stringAddressToInt("192.168.0.1"));

		byte[] big = { 1, 2, 3, 4, 5, 6, 7, 8 };
		assertEquals(0x01020304, Convert.byteArrayToInt(big, 4));
		assertEquals(0x0203, Convert.byteArrayToInt(big, 1, 2));
		assertEquals(0x0102030405060708L, Convert.byteArrayToLong(big, 8));
		// From offset 6 only the bytes 7 and 8 remain, so the length 4 is cut to the array end,
		// giving 0x0708.
		assertEquals(0x0708L, Convert.byteArrayToLong(big, 6, 4));
		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Convert.intToByteArray(0x01020304, 4));
		assertArrayEquals(new byte[] { 4, 3, 2, 1 }, Convert.littleEndianIntToByteArray(0x01020304, 4));
		assertEquals(0x01020304, Convert.byteArrayToLittleEndianInt(new byte[] { 4, 3, 2, 1 }, 4));
		// Offset 1 and length 2 read the bytes 2 and 3 low-first, giving 0x0302.
		assertEquals(0x0302, Convert.byteArrayToLittleEndianInt(new byte[] { 4, 2, 3, 1 }, 1, 2));

		byte[] unicode = Convert.stringToUnicodeByteArray("H\u00e9!", 8);
		// Two little-endian bytes per char, zero-filled to the requested 8 bytes.
		assertArrayEquals(new byte[] { 'H', 0, (byte) 0xe9, 0, '!', 0, 0, 0 }, unicode);
		assertEquals("H\u00e9!", Convert.unicodeByteArrayToString(unicode));
		// A 4-byte buffer holds only two chars, so "!" is dropped; decoding stops at the end or at
		// a zero char.
		assertEquals("H\u00e9", Convert.unicodeByteArrayToString(Convert.stringToUnicodeByteArray("H\u00e9!", 4)));
	}
}
