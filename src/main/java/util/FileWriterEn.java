package util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * A convenient class to write character files using the specified encoding.
 */

public class FileWriterEn extends OutputStreamWriter {
    

    /**
     * Constructs a FileWriterEn given a file name and a boolean
     * indicating whether to append the data written, and the name of a charset.
     */
    public FileWriterEn(String fileName, boolean append, String charsetName) throws IOException {
	// The charset is looked up before the file is opened, so an unknown charset name throws
	// UnsupportedEncodingException, an IOException, and leaves the file untouched.
	this(fileName, append, lookUp(charsetName));
    }

    private static Charset lookUp(String charsetName) throws UnsupportedEncodingException {
	try {
	    return Charset.forName(charsetName);
	} catch (IllegalArgumentException e) {
	    throw new UnsupportedEncodingException(charsetName);
	}
    }
    
    /**
     * Constructs a FileWriterEn object given a file name and
     * a boolean indicating whether to append the data written, and a charset.
     */
    public FileWriterEn(String fileName, boolean append, Charset cs) throws IOException {
	// Same as above, but the charset is given as an object, so no name lookup can fail.
	super(new FileOutputStream(fileName,append), cs);
    }
    
    /**
     * Constructs a FileWriterEn object given a file name and
     * a boolean indicating whether to append the data written, and a charset
     * encoder.
     */
    public FileWriterEn(String fileName, boolean append, CharsetEncoder enc) throws IOException {
	super(new FileOutputStream(fileName,append), enc);
    }
    

}
