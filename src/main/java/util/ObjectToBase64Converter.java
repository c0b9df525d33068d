package util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

import logging.Severity;
import logging.log;

/**
 * <code>ObjectToBase64Converter</code> is a convenience class for converting<br>
 * a java <code>Object</code> to a base 64 encoded <code>String</code><br>
 * and converting back.
 */
public class ObjectToBase64Converter{

/**
 * Converts from a base 64 encoded <code>String</code><br>
 * back to an <code>Object</code>.
 * @param encodedData the base64 encoded <code>String</code><br>
 * which contains an object that was serialized using java serialization.
 * @return the decoded java <code>Object</code>.<br>
 * The result value may be <code>null</code> in the case of errors.
 */
	public static Object base64ToObject(String encodedData){
		if(encodedData == null){
			throw new IllegalArgumentException("encodedData was null!");
		}

		Base64 base64 = new Base64();
		ObjectInputStream bIn = null;
		Object o = null;

		try{
			byte[] bytes = base64.decode(encodedData);
			bIn = new ObjectInputStream(new ByteArrayInputStream(bytes));
			o = bIn.readObject();
		}
		catch(Exception e){
			log.write("util",
					Severity.WARNING,
					"Unable to decode to object",
					e);
		}
		finally{
			try{
				if(bIn != null){
					bIn.close();
				}
			}
			catch(Exception e1){
			// don't care about exceptions here unless they screw up the
			// return value.
			}
		}

		return o;
	}


/**
 * Converts from an <code>Object</code> to a base 64 encoded
 * <code>String</code>.
 * @param o the <code>Object</code> to be encoded.
 * @return the base 64 encoded <code>String</code>.
 * The return value will not be <code>null</code>.
 * @throws IOException if an I/O error occurs.
 */
	public static String objectToBase64(Object o) throws IOException{
		if(o == null){
			throw new IllegalArgumentException("o was null");
		}

		ObjectOutput out = null;
		String base64Str;

		try{
			ByteArrayOutputStream arrayOuputStream = new ByteArrayOutputStream();
			out = new ObjectOutputStream(arrayOuputStream);
			out.writeObject(o);

			Base64 base64 = new Base64();
			base64.setLineSeparator("");

			byte[] encodedBytes = arrayOuputStream.toByteArray();
			base64Str = base64.encode(encodedBytes);
		}
		finally{
			if(out != null){
				try{
					out.close();
				}
				catch(IOException e){
				// ignore close errors
				}
			}
		}

		assert base64Str != null:
			"return value may not be null!";

		return base64Str;
	}
}
