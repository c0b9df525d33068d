package util;

/**
 * Base64 encoding and decoding of byte arrays, handed on to java.util.Base64.
 * The encoded text is broken into lines of 76 characters with the line
 * separator; an empty separator gives a single line.
 */
public class Base64
{
	private static final int LINE_LENGTH = 76;

	private String _lineSeparator = "\n";

	public void setLineSeparator(final String lineSeparator) {
		_lineSeparator = lineSeparator;
	}

	public String encode(final byte[] data) {
		if (_lineSeparator.length() == 0) {
			return java.util.Base64.getEncoder().encodeToString(data);
		}
		return java.util.Base64.getMimeEncoder(LINE_LENGTH, _lineSeparator.getBytes()).encodeToString(data);
	}

	/**
	 * Line breaks between the encoded characters are skipped.
	 */
	public byte[] decode(final String encoded) {
		return java.util.Base64.getMimeDecoder().decode(encoded);
	}
}
