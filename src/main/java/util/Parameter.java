package util;

import core.ListElem;
import core.MapElem;
import core.StringElem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;

import logging.Severity;
import logging.log;

public final class Parameter {

	/**
	 * The name of the default parameters file.
	 */

	private static final String DEFAULT_FILENAME= "parameter.properties";
	/**
	 * The implementation of the parameter functionality.
	 */

	private static ParameterImpl PARAMS;

	/**
	 * Descriptor line in settable properties.
	 */

	private static final String PERSISTENCE_FILE_HEADER= "MarkVision Server System Parameters";


	/**
	 * The name of the settable parameters file.
	 */

	private static final String SETTABLE_FILENAME= "mvserver.properties";


	/**
	 * Force the Parameter class to initialize itself.
	 */

	static {
		refresh();
	}


	//===================================================================================================
	// Class Methods
	//===================================================================================================
	/**
	 * Clears all of the parameter values. Use with caution.
	 */

	public static synchronized void clear() {
		PARAMS.clear();
	}
	/**
	 * Lists the parameters currently defined.
	 * @return the list of parameters currently defined, as name=value strings.
	 */

	public static synchronized LinkedList enumerate() {
		return PARAMS.enumerate();
	}
	/**
	 * Gets the value of a parameter, as a string.
	 * @param key the parameter name.
	 * @return the value of the parameter.<br>
	 * Returns <code>null</code> if the parameter does not exist.
	 */

	public static synchronized String get(String key) {
		return PARAMS.get(key);
	}
	/**
	 * Gets the value of a parameter, as a boolean.
	 * @param key the parameter name.
	 * @param dflt the default value.
	 * @return the value of the parameter.
	 */

	public static synchronized boolean get(String key, boolean dflt) {
		return PARAMS.get(key, dflt);
	}
	/**
	 * Gets the value of a parameter, as an integer.
	 * @param key the parameter name.
	 * @param dflt the default value.
	 * @return the value of the parameter.
	 */

	public static synchronized int get(String key, int dflt) {
		return PARAMS.get(key, dflt);
	}
	/**
	 * Gets the value of a parameter, as a long.
	 * @param key the parameter name.
	 * @param dflt the default value.
	 * @return the value of the parameter.
	 */

	public static synchronized long get(String key, long dflt) {
		return PARAMS.get(key, dflt);
	}
	/**
	 * Gets the value of a parameter, as a string.
	 * @param key the parameter name.
	 * @param dflt the default value.
	 * @return the value of the parameter.
	 * The default value is returned if the parameter does not exist.
	 */

	public static synchronized String get(String key, String dflt) {
		return PARAMS.get(key, dflt);
	}

	public static synchronized ListElem getAll() {
		LinkedList list= enumerate();
		ListElem result= new ListElem();
		Iterator iter= list.iterator();
		String name, value, desc;
		int index;
		Properties props;

		try {
			props= ResourceLoader.getProperties(DEFAULT_FILENAME);
		}
		catch(Exception e) {
			props= new Properties();
		}
		loadOSProperties(props);
		String nextLine;

		while(iter.hasNext()) {
			nextLine= (String)iter.next();
			index= nextLine.indexOf("=");
			name= nextLine.substring(0, index);
			value= nextLine.substring(index + 1);

			MapElem subResult= new MapElem();
			subResult.addChild("key", new StringElem(name));
			subResult.addChild("value", new StringElem(value));

			desc= props.getProperty("_" + name + ".desc");

			if(desc != null) {
				subResult.addChild("desc", new StringElem(desc));
			} else {
				subResult.addChild("desc", new StringElem("(runtime parameter)"));
			}

			desc= props.getProperty("_" + name + ".disable");
			if(desc != null) {
				subResult.addChild("disable", new StringElem(desc));
			}

			desc= props.getProperty("_" + name + ".min");
			if(desc != null) {
				subResult.addChild("min", new StringElem(desc));
			}

			desc= props.getProperty("_" + name + ".max");
			if(desc != null) {
				subResult.addChild("max", new StringElem(desc));
			}

			desc= props.getProperty("_" + name + ".default");
			if(desc != null) {
				subResult.addChild("defaultValue", new StringElem(desc));
			}

			desc= props.getProperty("_" + name + ".type");
			if(desc != null) {
				subResult.addChild("type", new StringElem(desc));
			}

			desc= props.getProperty("_" + name + ".needsRestart");
			if(desc != null) {
				subResult.addChild("needsRestart", new StringElem(desc));
			}
			desc= props.getProperty("_" + name + ".readOnly");
			if(desc != null) {
				subResult.addChild("readOnly", new StringElem(desc));
			}

			result.add(subResult);
		}
		return result;
	}


	public static synchronized void list(PrintStream ps) {
		PARAMS.getAllNonSystemProperties().list(ps);
	}

	public static synchronized void list(PrintWriter pw) {
		PARAMS.getAllNonSystemProperties().list(pw);
	}
	/**
	 * Writes the current set of settable parameters to disk.
	 */

	public static synchronized void persist() {
		FileOutputStream out= null;

		try {
			String filename= Parameter.get("directories.dataDir", ".") + File.separatorChar + SETTABLE_FILENAME;
			out= new FileOutputStream(filename);

			Properties props= PARAMS.getSettableProperties();

			props.store(out, PERSISTENCE_FILE_HEADER);
		}
		catch(IOException e) {
			log.dump("util", Severity.WARNING, "Exception saving parameters.", e);
		}
		finally {
			try {
				if(out != null) {
					out.close();
				}
			}
			catch(IOException e) {
				//Ignore exception trying to close file.
			}
		}
	}

	/**
	 * Reloads the parameter defaults from the main parameters file,
	 * followed by the settable parameters from the data directory.
	 */

	public static synchronized void refresh() {

// Load the defaults from the main parameter file.

		Properties defaults= new Properties();
		Properties settables= new Properties();

// Next, load the persistent properties.
// These will override the same-named values.
		try {
			defaults= ResourceLoader.getProperties(DEFAULT_FILENAME);

			loadOSProperties(defaults);

// Now get the data directory directly.
			ParameterImpl temp= new ParameterImpl(defaults);
			String filename=
				temp.get("directories.dataDir", ".") + File.separatorChar + SETTABLE_FILENAME;

			File persistentPropertiesFile= new File(filename);
			if(persistentPropertiesFile.exists() && persistentPropertiesFile.canRead()) {
				FileInputStream in= new FileInputStream(persistentPropertiesFile);
				try {
					settables.load(in);
				}
				finally {
					in.close();
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}

		assert defaults != null;
		assert settables != null;

		PARAMS= new ParameterImpl(defaults, settables);
	}

	/**
	 * Deletes the parameters file.
	 */
	public static synchronized void remove() {
		String filename=
			get("directories.dataDir", ".") + File.separatorChar + SETTABLE_FILENAME;

		File toDelete= new File(filename);
		toDelete.delete();
	}


	/**
	 * Removes an individual parameter.
	 * @param key the parameter name.
	 */

	public static synchronized void remove(String key) {
		PARAMS.remove(key);
		assert PARAMS.get(key) == null;
	}
	/**
	 * Sets the value of a parameter.
	 * @param key the parameter name.
	 * @param value the value of the parameter.
	 */

	public static synchronized void set(String key, int value) {
		PARAMS.set(key, value);
	}
	/**
	 * Sets the value of a parameter.
	 * @param key the parameter name.
	 * @param value the value of the parameter.
	 */

	public static synchronized void set(String key, String value) {
		PARAMS.set(key, value);
	}

	private static synchronized void loadOSProperties(Properties props) {

// Get the OS name to help find applicable properties.
		String osName= System.getProperty("os.name");
		String propertyFile;

		if(osName.startsWith(props.getProperty("WindowsOSNameStartsWith", "Windows"))) {
			propertyFile= props.getProperty("parameters.WindowsFileName", "windows.properties");
		}
		else if(osName.startsWith(props.getProperty("MacOSNameStartsWith", "Mac"))) {
			propertyFile= props.getProperty("parameters.MacFileName", "mac.properties");
		}
		else if(osName.startsWith(props.getProperty("AixOSNameStartsWith", "AIX"))) {
			propertyFile= props.getProperty("parameters.AixFileName", "aix.properties");
		}
		else {
			propertyFile= props.getProperty("parameters.UnixFileName", "unix.properties");
		}


// Load the OS-specific properties from the appropriate file.
// These will override the same-named values.
		try {
			ResourceLoader.loadProperties(props, propertyFile);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

}
