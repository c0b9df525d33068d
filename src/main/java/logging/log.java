package logging;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import util.ResourceLoader;

/**
 * Class that exposes the functionality of the logging subsystem to the developer.  All methods are static.<br>
 */

public final class log 
{
	/**
	 * Applies only when log.flag is absent; enable() and buildDebugSubsystem() create a writer
	 * without consulting it.
	 */
	private static final boolean _DEFAULT_LOGGING_ENABLED = false;

	/**
	 * Null means the subsystem is inactive. Most public methods call it directly and treat the
	 * resulting NullPointerException as "not active", returning false or null instead of failing.
	 */
	private static LogWriter _logWriter = null;

	/**
	 * Guards creation and replacement of _logWriter in enable, shutdown and buildDebugSubsystem.
	 */
	private static final Object _sync = new Object();

	/**
	 * static initialization method for log class.  Attempts to create the log writer with information provided in either system properties (-D command line parameters) or properties passed in on resource log.properties.
	 * Catches and reports exceptions as they occur during initialization.  If unable to create a log writer, logging is disabled.
	 */
	static
	{
		// A failure here must not stop the class from loading, so errors are caught and reported,
		// and logging stays disabled.
		try
		{
			Properties p = getSystemAndOrLogProperties();

			if (determineLoggingStatus(p)) {
				_logWriter = new LogWriter(p);
			}
		}
		catch(NoClassDefFoundError e) {
			
			_logWriter = null;
		
			System.err.println("NoClassDefFoundError caught in initialization.");
		}
		catch(LogWriterException e) {
				
			_logWriter = null;
			
			e.printStackTrace();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds properties backed by the system properties (when accessible) and loads the log properties resource into them.
	 */
	private static Properties getSystemAndOrLogProperties() {
		Properties p = null;

		final String DEFAULT_PROPERTIES_FILE = "log.properties";
		String name = DEFAULT_PROPERTIES_FILE; 

		try {
			// -Dlog.properties can name a different resource; otherwise log.properties is loaded.
			name = System.getProperty("log.properties", name);
			// System properties become defaults, so entries loaded from the resource take
			// precedence over -D values with the same key.
			p = new Properties(System.getProperties());
		}
		catch(SecurityException e) {
			// Without access to system properties, only the resource supplies values. The resource
			// name is whatever was read before the exception.
			p = new Properties();
		}

		try {
			ResourceLoader.loadProperties(p, name);
		}
		catch(Exception e) {
			// A missing or unreadable resource is reported but not thrown. The caller still gets
			// the properties, possibly holding only defaults.
			e.printStackTrace();
		}
		
		return p;
	}
	
	/**
	 * Searches given properties object for indication of desired default logging status.  If log.flag is not found the implied default is false.
	 */
	private static boolean determineLoggingStatus(Properties p) {
		boolean status = _DEFAULT_LOGGING_ENABLED;
		String s = p.getProperty("log.flag");
		if (null != s) {
			// Boolean.valueOf gives true only for "true" in any case; any other value, such as
			// "yes" or "1", leaves logging disabled.
			status = Boolean.valueOf(s).booleanValue();
		}
		return status;
	}

	/**
	 * Enables logging subsystem if it is not already active.
	 * @return false if creating the logging subsystem failed; true otherwise, including when it was already enabled.
	 */
	public static boolean enable() 
	{
		boolean bSuccess = true;
		
		synchronized (_sync) 
		{
			try 
			{
				// If a writer is already active it is kept, and true is returned.
				if (_logWriter == null) 
				{
					Properties p = getSystemAndOrLogProperties();
					_logWriter = new LogWriter(p);
				}
			}
			catch(NoClassDefFoundError e) 
			{
	
				_logWriter = null;
				bSuccess = false;
				
				e.printStackTrace();				
			}
			catch(LogWriterException e) 
			{
				
				_logWriter = null;
				bSuccess = false;
				
				e.printStackTrace();
			}
			catch(Exception e) 
			{
				// Other exceptions leave _logWriter as it was.
				bSuccess = false;
				
				e.printStackTrace();
			}
		}
		
		return bSuccess;
	}
	
	/**
	 * Disables logging by shutting down the logging subsystem.
	 */
	public static boolean disable() {
		// Gives the same result as shutdown(); a later enable() builds a new writer.
		return shutdown();
	}

	/**
	 * Convenience method for logging a single message.
	 * @param category
	 * @param severity logging severity level of logged message(s).
	 * @param o1 Object representing the message to be logged.
	 * @return true if message was logged,
	 */
	public static boolean write(String category, Severity severity, Object o1) {
		return write(category, severity, o1, null);
	}
	

	/**
	 * Convenience method for logging two messages.
	 *
	 * @param category
	 * @param severity logging severity level of logged message(s).
	 * @param o1 Object representing the message to be logged.
	 * @param o2 Object representing the message to be logged directly after message o1
	 */
	public static boolean write(String category, Severity severity, Object o1, Object o2) {
		boolean b = true;
		try {
			// Messages below the severity level or in a disabled category are dropped and reported
			// as false.
			if (_logWriter.isLoggingEnabled(severity, category)) {
				_logWriter.write(category, severity, o1, o2);
			}
			else {
				b = false;
			}
		}
		catch(NullPointerException e) {
			// A null writer means logging is inactive. A NullPointerException raised inside the
			// writer is also reported only as false.
			b = false;
		}
		catch(LogWriterException e) {
			e.printStackTrace();
			b = false;
		}
		catch(Exception e) {
			e.printStackTrace();
			b = false;
		}
		
		return b;
	}

	/**
	 * writes given Throwable.  Primarily for use in logging thrown exceptions prior to returning caller
	 */
	public static boolean dump(String category, Severity severity, Object o1, Throwable t1) {
		boolean b = true;
		try {
			// Unlike write, no severity or category check is made before handing the message to
			// the writer.
			_logWriter.write(category, severity, o1, t1);
		}
		catch(NullPointerException e) {
			b = false;
		}
		catch(LogWriterException e) {
			e.printStackTrace();
			b = false;
		}
		catch(Exception e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}

	/**
	 * Allows user to check if logging is enabled.
	 *
	 * @return true if the logging subsystem is active; false otherwise.
	 */
	public static boolean isLoggingEnabled() {
		boolean b = false;
		try {
			// The level is read only to check that the writer exists and responds; any exception
			// counts as inactive.
			_logWriter.getSeverityLevel();
			b = true;
		}
		catch(NullPointerException e) {
		}
		catch(Exception e) {
		}
		return b;
	}

	/**
	 * Allows user to check if logging is enabled at the given Severity level for given category.
	 *
	 * @return true if logging is enabled for the given severity and category; false otherwise.
	 */
	public static boolean isLoggingEnabled(Severity severity, String category) {
		boolean b = false;
		try {
			b = _logWriter.isLoggingEnabled(severity, category);
		}
		catch(NullPointerException e) {
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Returns the current severity level, or null if the logging subsystem is not active.
	 */
	public static Severity currentSeverityLevel() {
		Severity state = null;
		try {
			state = _logWriter.getSeverityLevel();
		}
		catch(NullPointerException e) {
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return state;
	}
	
	/**
	 * sets severity level for logging subsystem.
	 */
	public static boolean setSeverityLevel(Severity severity) {
		boolean b = true;
		try {
			_logWriter.setSeverityLevel(severity);
		}
		catch(NullPointerException e) {
			b = false;
		}
		catch(Exception e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}
	
	/**
	 * Method to change the logging status of a specific log category.  Returns false if the logging sub-system is either not yet constructed or has been shutdown.
	 * @param category
	 * @param state new status of category
	 */
	public static boolean setCategoryStatus(String category, LogCatState state) {
		boolean b = true;
		try {
			_logWriter.setCategoryStatus(category, state);
		}
		catch(NullPointerException e) {
			b = false;
		}
		catch(Exception e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}

	/**
	 * Primarily for use in debugging during development.
	 * @return Description of the initialized categories for log, or "Categories:{Unknown}" if the logging sub-system is not available.
	 */
	public static String identifyCategories() {
		String s = "Categories:{Unknown}";
		try {
			 s = "Categories:" + _logWriter.identifyCategories();
		}
		catch(NullPointerException e) {}
		catch(Exception e) {
			System.err.println("Exception caught in log.identifyCategories().");
		}
		return s;
	}

	/**
	 * @return Enumeration of the log categories, or null if an exception is thrown or the logging subsystem is either not yet constructed or has been shutdown.
	 */
	public static Enumeration enumerateCategories() {
		Enumeration e = null;
		try {
			e = _logWriter.enumerateCategories();
		}
		catch(NullPointerException ex) {}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		return e;
	}
	
	/**
	 * Result is Enumeration consisting of three Elements per category identified.  1st Element: the log category name.<b>
	 * 2nd Element: the status of the given category.  3rd Element: the description assigned in the properties under the key _log.cat.<Category Name>.desc<b>
	 * @return Enumeration as described, or null if an exception is thrown or the logging subsystem is not active.
	 */
	public static Enumeration enumerateCategoriesWithDesc() {
		Enumeration e = null;
		try {
			Vector nameStatusDesc = new Vector();
			Enumeration cats = _logWriter.enumerateCategories();
			// Properties are reloaded on each call, so descriptions reflect the resource as it
			// reads now.
			Properties props = getSystemAndOrLogProperties();
			String cat = null;
			// The writer's enumeration is read in pairs, name then status. Each category therefore
			// yields three elements here, for example "net", its status, and the value of
			// _log.cat.net.desc, which is null if unset. An odd element count ends in
			// NoSuchElementException and a null result.
			while(cats.hasMoreElements()) {
				cat = (String)cats.nextElement();
				nameStatusDesc.add(cat);
				nameStatusDesc.add(cats.nextElement());
				nameStatusDesc.add(props.getProperty("_log.cat." + cat + ".desc"));
			}
			e = nameStatusDesc.elements();
		}
		catch(NullPointerException ex) {}
		catch(Exception ex) {
			System.err.println("Exception caught in log.enumerateCategories().");
		}
		return e;
	}
	
	/**
	 * Dynamically sets the maximum size of the log file.
	 * @param sizeInMegaBytes maximum size of the log
	 */
	public static boolean setMaximumLogFileSize(long sizeInMegaBytes) {
		boolean b = true;
		try {
			_logWriter.setMaximumLogFileSize(sizeInMegaBytes);
		}
		catch(NullPointerException e){
			b = false;
		}
		catch(LogWriterException e) {
			e.printStackTrace();
			b = false;
		}
		catch(Exception e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}
	
	
	/**
	 * Sets the name of the log file.
	 */
	public static boolean setLogFileName(String fileName) {
		boolean b = true;
		try {
			_logWriter.setLogFileName(fileName);
		}
		catch(NullPointerException e){
			b = false;
		}
		catch(Exception e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}
	
	/**
	 * Dynamically clears log of all messages.
	 */
	public static boolean cleanLog() {
		boolean b = true;
		try {
			_logWriter.cleanLog();
		}
		catch(NullPointerException e) {
			b = false;
		}
		catch(Exception e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}
	
	/**
	 * method for dynamically shutting down active log subsystem.  If log subsystem is inactive, or has been shutdown this method will do nothing.
	 * @return Returns boolean indicator of success of method call.  Note that true is returned if Null Pointer Exception is encountered in order to indicate both successful state for external calls, and a non-responsive log (which in this case is ALREADY shutdown),
	 */
	public static boolean shutdown() {
		boolean b = true;
		synchronized (_sync) {
			LogWriter lw = _logWriter;
			// The field is cleared before the writer shuts down, so logging counts as inactive
			// even if shutdown throws.
			_logWriter = null;
			try {
				lw.shutdown();
			}
			catch(NullPointerException e) {
				// There was no writer to shut down, so the subsystem is already inactive and this
				// is reported as success.
				b = true;
			}
			catch(Exception e) {
				System.err.println("Exception caught in log.shutdown().");
				b = false;
			}
		}
		return b;
	}
	
	/**
	 * Builds a new logging subsystem in debug mode, replacing any current one.
	 * @return Returns boolean indicator of success of method call.
	 */
	public static boolean buildDebugSubsystem() {
		boolean b = true;
		synchronized (_sync) {
			try {
				Properties properties = getSystemAndOrLogProperties();
				// Replaces any current writer; on a generic exception the previous writer stays in
				// place.
				_logWriter = new LogWriter(properties, true);
			}
			catch(NoClassDefFoundError e) {
				_logWriter = null;
				b = false;
				System.err.println("NoClassDefFoundError caught in log.buildDebugSubsystem().");
			}
			catch(LogWriterException e) {
				_logWriter = null;
				b = false;
				System.err.println(e.getMessage());
			}
			catch(Exception e) {
				b = false;
				System.err.println("Exception caught in log.buildDebugSubsystem().");
			}
		}
		return b;
	}
}
