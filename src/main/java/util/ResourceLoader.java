package util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import logging.Severity;
import logging.log;

/**
 *   Functionality to load resources from the class loader
 */
public final class ResourceLoader 
{
	/**
	 * Get a resource from the given path
	 *
	 * @param pathname Path to the resource
	 *
	 * @return Enumeration of URLs of the resource(s)
	 *
	 * @exception IOException Thrown if any error occurs
	 */
	public static Enumeration getResources(final String pathname) throws IOException
    {
		// Names are resolved by this class's class loader, not relative to this class's package.
		return ResourceLoader.class.getClassLoader().getResources(pathname);
	}

	/**
	 * Get a resource from the given path
	 *
	 * @param pathname Path to the resource
	 *
	 * @return URL of the resource, if found, else null
	 */
	public static URL getResource(final String pathname) {
		return ResourceLoader.class.getClassLoader().getResource(pathname);
	}

	/**
	 * Convenience method to get the resource as a stream. This method invokes
	 * getResourceAsStream( pathname, false ).
	 *
	 * @param pathname Path to the resource
	 *
	 * @return Input stream to the resource, if found, else null
	 *
	 * @see ResourceLoader#getResourceAsStream( String, boolean )
	 */
	public static InputStream getResourceAsStream(final String pathname)
    {
		return ResourceLoader.getResourceAsStream(pathname, false);
	}

	/**
	 * Get a resource from the given path as a stream. If the optional flag is
	 * set to true, then an error will not be reported if the resource is null.
	 *
	 * @param pathname Path to the resource
	 * @param optional Enables null to be returned otherwise an error will be
	 *	be reported
	 *
	 * @return Input stream to the resource, if found, else null
	 */
	public static InputStream getResourceAsStream( final String pathname,
												   final boolean optional )
    {
		final InputStream r = ResourceLoader.class.getClassLoader().getResourceAsStream(pathname);
		// A missing resource is logged only when it is not optional. Null is returned either way.
		if (!optional && r == null) {
			log.write("util", Severity.ERROR, "Resource was null: "
						   + pathname);
		}
		return r;
	}

	/**
	 * Get the properties at the given path
	 *
	 * @param pathname Path to the property file(s)
	 *
	 * @exception IOException Thrown if the resources could not be enumerated
	 */
	public static Properties getProperties(final String pathname)
		throws IOException
    {
		final Properties result = new Properties();
		loadProperties(result, pathname);
		return result;
	}

	/**
	 * Load the given properties from the given path
	 *
	 * @param properties The properties to load
	 * @param pathname Path to the property file(s)
	 *
	 * @exception IOException Thrown if the resources could not be enumerated
	 */
	public static void loadProperties(final Properties properties, final String pathname)
		throws IOException
    {
		//Initialize the input stream as null.
		InputStream in = null;

		//Create the storage vector to hold all of the URL's.
		final Vector v = new Vector();

		//Setup the enumeration starting with the first properties URL.
		final Enumeration e = getResources(pathname);
		// Collects every resource with this name visible to the class loader.
		while (e.hasMoreElements()) {
			v.add(e.nextElement());
		}//End of while().

		while (v.isEmpty() == false) {
			try {
				//Get the next URL and pop it off of the vector
				final URL url = (URL) v.lastElement();
				v.remove(v.size() - 1);

				//Open the URL as an input stream, if it can't be done, then use standard FileInputStream.
				in = url.openStream();
				if (in == null) {
					in = new FileInputStream(url.getFile());
				}

				//Now we properties to load from the input stream
				properties.load(in);
			}//End of try().
			catch (final Exception ee) {
				// A failure on one URL is printed and the remaining URLs are still loaded, so the
				// result can be partial.
				ee.printStackTrace();
			}//end of catch().
			finally {

				//Finally, just make sure we close the input stream, even if an error occurrs.
				try {
					if (in != null) {
						in.close();
					}//End of if().
				}//end of try().
				catch (final Exception eee) {
					//Failures while closing are ignored.
				}//End of catch ();

			}//End of finally().
		}//End of while().
	}//End of loadProperties().
}//End of class.
