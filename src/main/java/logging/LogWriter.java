/*
 * Builds a chain of log handlers from a Properties object and sends each log record through it.
 * Each constructor makes a severity/category filter. It then calls add on that filter for an async
 * or sync node and a multiplexing node. From the parsed properties it adds a file leaf and a
 * screen leaf, and keeps those leaves in a list so the file-size, file-name and clean methods can
 * set an attribute on every leaf. write fills a pooled LogItem and hands it to the filter at the
 * head of the chain, while the severity and category methods work on that filter directly;
 * shutdown nulls the fields, after which those filter methods fall back to their defaults.
 */
package logging;

import java.io.File;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Properties;

import util.Parameter;

final class LogWriter {
    /**
     * Used by isAsync when "log.async" is absent.
     */
    private static final boolean _ASYNC_DEFAULT = true;
    private static final boolean _ARCHIVE_APPEND_DEFAULT = true;
    private static final boolean _LOG_TO_SCREEN_DEFAULT = false;
    /**
     * "log.file" and "log.screen" both default to off, so with neither key set no leaf is added
     * through addHandler.
     */
    private static final boolean _LOG_TO_FILE_DEFAULT = false;
    /**
     * Default handed to Parameter.get for "log.fileName"; the Properties object is not consulted
     * for the file name.
     */
    private static final String _DEFAULT_LOG_FILE_NAME = "MarkServ.log";

    private LogItemHandler _logItemHandler = null;
    private LogItemFilter _tunnelFilter = null;
    /**
     * Leaves added through addHandler, newest first because addHandler uses addFirst.
     */
    private LinkedList _tunnelLeafNodes = null;

    /**
     * Lock held by both constructors and by shutdown, so building and tearing down the chain do
     * not interleave.
     */
    private final Object _sync = new Object();
    /**
     * Decides in write whether a LogArchiveException is rethrown or only printed; the one-argument
     * constructor leaves it false.
     */
    private boolean _throwArchiveExceptions = false;

    /**
     * Builds the chain with archive failures printed rather than rethrown: the filter gets false
     * and the nodes use their no-argument constructors. Only NoClassDefFoundError resets the three
     * fields to null before rethrowing; a LogWriterException from property parsing passes straight
     * out.
     */
    public LogWriter(Properties props) throws NoClassDefFoundError,
	    LogWriterException {
	synchronized (_sync) {
	    try {
		boolean async = isAsync(props);

		_tunnelLeafNodes = new LinkedList();
		// The filter has to exist before parsePropertiesFile runs, because "log.sev" is applied
		// through setSeverityLevel on it.
		_tunnelFilter = createFilterObject(props, false);

		// add the filter to flow chain
		_logItemHandler = _tunnelFilter;

		// add the async or sync log to the chain
		// based on the async flag.
		if (async) {
		    _logItemHandler.add(new LogItemAsync());
		} else {
		    _logItemHandler.add(new LogItemSync());
		}

		// add the multiplexing node
		_logItemHandler.add(new LogItemMulti());
		// Leaves from the properties are added only after the sync or async node and the
		// multiplexing node are in place.
		parsePropertiesFile(props, async);
		setLogCategoryFilter(props);
	    } catch (NoClassDefFoundError ex) {
		_tunnelFilter = null;
		_tunnelLeafNodes = null;
		_logItemHandler = null;
		throw ex;
	    }
	}
    }

    /**
     * Same chain as the other constructor, but the flag is passed to the filter, to the sync or
     * async node and to the multiplexing node, and is stored for write.
     */
    public LogWriter(Properties props, boolean throwArchiveExceptions)
	    throws NoClassDefFoundError, LogWriterException {
	synchronized (_sync) {
	    try {
		_throwArchiveExceptions = throwArchiveExceptions;
		boolean async = isAsync(props);

		_tunnelLeafNodes = new LinkedList();
		_tunnelFilter = createFilterObject(props, throwArchiveExceptions);

		// add the filter to flow chain
		_logItemHandler = _tunnelFilter;

		// add the async or sync log to the chain
		// based on the async flag.
		if (async) {
		    _logItemHandler.add(new LogItemAsync(throwArchiveExceptions));
		} else {
		    _logItemHandler.add(new LogItemSync(throwArchiveExceptions));
		}

		// add the multiplexing node
		_logItemHandler.add(new LogItemMulti(throwArchiveExceptions));

		parsePropertiesFile(props, async);

		setLogCategoryFilter(props);
	    } catch (NoClassDefFoundError ex) {
		_tunnelFilter = null;
		_tunnelLeafNodes = null;
		_logItemHandler = null;
		throw ex;
	    }
	}
    }

    /**
     * Accepts only LogLeaf instances: the leaf is added to the chain and put at the front of
     * _tunnelLeafNodes. Any other handler, and any exception from add, ends in the same
     * LogWriterException, because the catch also wraps the one thrown just below.
     */
    private void addHandler(LogItemHandler logHandler) throws LogWriterException {
	try {
	    if (logHandler instanceof LogLeaf) {
		_logItemHandler.add(logHandler);
		_tunnelLeafNodes.addFirst(logHandler);
	    } else {
		throw new LogWriterException(
			"Unable to add a LogItemHandler to the flow framework.");
	    }
	} catch (Exception ex) {
	    throw new LogWriterException(
		    "Unable to add a LogItemHandler to the flow framework.");
	}
    }

    /**
     * Takes an item from LogItemPool, stamps it with the calling thread's name and the current
     * time, and passes it to the filter. Communication failures become a LogWriterException;
     * archive failures become one only when _throwArchiveExceptions is set.
     */
    public void write(String category, Severity sev, Object text,
	    Object attachment) throws LogWriterException {
	LogItem logItem = null;

	try {
	    logItem = LogItemPool.getLogItem();
	    logItem.setCategory(category);
	    logItem.setSeverity(sev);
	    logItem.setSerializableObject(attachment);
	    logItem.setMessage(text);
	    logItem.setThreadName(Thread.currentThread().getName());
	    logItem.setDate(Calendar.getInstance());

	    _logItemHandler.write(logItem);
	} catch (LogFlowCommException comEx) {
	    throw new LogWriterException(comEx.getMessage());
	} catch (LogArchiveException archiveEx) {
	    if (_throwArchiveExceptions) {
		throw new LogWriterException(archiveEx.getMessage());
	    } else {
		// With the flag off, the trace is printed and write returns normally.
		archiveEx.printStackTrace();
	    }
	} catch (LogFilteredException ex) {
	    // An item rejected by the filter goes back to the pool here.
	    LogItemPool.addLogItemToList(logItem);
	}
    }

    /**
     * Returns a basic LogItemFilterImpl unless "log.filter" is exactly "Enhanced", with case
     * mattering. For the enhanced filter, "log.baseSev" is matched case-insensitively: "warning"
     * gives a filter based at WARNING, while a missing or unknown value gives one built without a
     * base severity.
     */
    private LogItemFilter createFilterObject(Properties props,
	    boolean throwArchiveExceptions) {
	String logFilterType = null;
	String baseSeverity = null;

	// default value = (basic) filter
	LogItemFilter filter = new LogItemFilterImpl(throwArchiveExceptions);

	//create the correct type of filter, if necessary.
	logFilterType = props.getProperty("log.filter");

	if (null != logFilterType && logFilterType.equals("Enhanced")) {
	    baseSeverity = props.getProperty("log.baseSev");

	    if (baseSeverity != null) {
		Severity baseSev = Severity.getSeverity(baseSeverity);

		if (baseSev != null) {
		    filter = new LogItemEnhancedFilterImpl(baseSev,
			    throwArchiveExceptions);
		} else {
		    filter = new LogItemEnhancedFilterImpl(
			    throwArchiveExceptions);
		}
	    } else {
		filter = new LogItemEnhancedFilterImpl(throwArchiveExceptions);
	    }
	}

	return filter;
    }

    /**
     * Boolean.valueOf is true only for "true" in any case, so "yes" or "1" select sync logging,
     * while a missing key selects async.
     */
    private boolean isAsync(Properties props) {
	boolean async = false;
	String strAsync = props.getProperty("log.async");
	if (null != strAsync) {
	    async = Boolean.valueOf(strAsync).booleanValue();
	} else {
	    async = _ASYNC_DEFAULT;
	}
	return async;
    }

    /**
     * The file leaf is added before the screen leaf, so after both addFirst calls the screen leaf
     * is first in _tunnelLeafNodes.
     */
    private void parsePropertiesFile(Properties props, boolean async)
	    throws LogWriterException {
	String str = null;
	String strSeverity = null;
	boolean logToFile = _LOG_TO_FILE_DEFAULT;
	boolean logToScreen = _LOG_TO_SCREEN_DEFAULT;
	Severity tmpSeverity = null;

	str = props.getProperty("log.file");

	if (null != str) {
	    logToFile = Boolean.valueOf(str).booleanValue();
	}

	if (logToFile) {
	    parseLogFileProperties(props, async);
	}

	str = props.getProperty("log.screen");

	if (null != str) {
	    logToScreen = Boolean.valueOf(str).booleanValue();
	}

	if (logToScreen) {
	    // Autoflush is on, so each println reaches standard output at once.
	    addHandler(new LogStream(new PrintWriter(System.out, true)));
	}

	// A level unknown to Severity.getSeverity is ignored, and the filter keeps its own setting.
	strSeverity = props.getProperty("log.sev");

	if (strSeverity != null) {
	    tmpSeverity = Severity.getSeverity(strSeverity);

	    if (tmpSeverity != null) {
		setSeverityLevel(tmpSeverity);
	    }
	}
    }

    /**
     * Each key is read in its own try, so a missing or malformed value leaves only that setting at
     * its default. For example, Long.parseLong(null) throws, maxFileSize stays 0, and no size
     * attribute is set.
     */
    private void parseLogFileProperties(Properties props, boolean async)
	    throws LogWriterException {
	long maxFileSize = 0;
	boolean fileAppend = _ARCHIVE_APPEND_DEFAULT;
	boolean encoding = false;
	int periodicity = 0;
	String encodingType = null;
	String fileName = null;

	try {
	    maxFileSize = Long.parseLong(props.getProperty("log.file.size"));
	} catch (Exception Ex) {
	}

	try {
	    // A missing "log.file.append" keeps _ARCHIVE_APPEND_DEFAULT.
	    fileAppend = Boolean.valueOf(props.getProperty("log.file.append",
		    String.valueOf(_ARCHIVE_APPEND_DEFAULT))).booleanValue();
	} catch (Exception Ex) {
	}

	try {
	    periodicity = Integer.parseInt(props.getProperty("log.file.truncper"));
	} catch (Exception Ex) {
	}

	try {
	    encoding = Boolean.valueOf(props.getProperty("log.encoding")).booleanValue();
	} catch (Exception Ex) {
	}

	try {
	    encodingType = props.getProperty("log.encoding.type");
	} catch (Exception Ex) {
	}

	// "log.fileName" lets a different file name be set for
	//   the file archive
	fileName = Parameter.get("log.fileName",_DEFAULT_LOG_FILE_NAME);

	try {
	    if (async) {
		LogFile fileObj = null;

		// Encoding needs both keys and applies only to the async file; the sync file below takes
		// none.
		if (encoding && encodingType != null) {
		    fileObj = new LogFile(new File(fileName), fileAppend,
			    encodingType);
		} else {
		    fileObj = new LogFile(new File(fileName), fileAppend);
		}

		// Any non-zero period, negative ones included, is passed on, while a size is passed only
		// when positive; "log.file.truncper=7" sets TRUNC_PER to "7".
		if (periodicity != 0)
		    fileObj.setAttributes(LogLeafAttr.TRUNC_PER.getAttribute(),
			    String.valueOf(periodicity));

		if (maxFileSize > 0)
		    fileObj.setAttributes(LogLeafAttr.MAX_FILE_SIZE.getAttribute(),
			    String.valueOf(maxFileSize));

		addHandler(fileObj);
	    } else {
		// The sync leaf takes the same period and size rules but no encoding.
		LogSyncFile fileObj = new LogSyncFile(new File(fileName), fileAppend);

		if (periodicity != 0)
		    fileObj.setAttributes(LogLeafAttr.TRUNC_PER.getAttribute(),
			    String.valueOf(periodicity));

		if (maxFileSize > 0)
		    fileObj.setAttributes(LogLeafAttr.MAX_FILE_SIZE.getAttribute(),
			    String.valueOf(maxFileSize));

		addHandler(fileObj);
	    }
	} catch (LogArchiveException ex) {
	    // A LogArchiveException while building the leaf is only reported here, and no file leaf is
	    // added; a LogWriterException from addHandler still propagates.
	    System.err.println("Failed to add the log to file archive.");
	    System.err.println("File Name: " + fileName);
	}
    }

    /**
     * The NullPointerException catches here and in the methods below cover a filter that shutdown
     * has set to null.
     */
    private void setLogCategoryFilter(Properties props) {
	try {
	    _tunnelFilter.setCatFilter(props);
	} catch (NullPointerException ex) {

	}
    }

    public Severity getSeverityLevel() {
	Severity retVal = null;

	// Returns null once the filter is gone.
	try {
	    retVal = _tunnelFilter.getSevFilter();
	} catch (NullPointerException ex) {
	    retVal = null;
	}

	return retVal;
    }

    public void setSeverityLevel(Severity sevLevel) {
	try {
	    _tunnelFilter.setSevFilter(sevLevel);
	} catch (NullPointerException ex) {

	}
    }

    public void setCategoryStatus(String catName, LogCatState catState) {
	try {
	    _tunnelFilter.setCategoryState(catName, catState);
	} catch (NullPointerException ex) {
	}
    }

    // Return true by default. If the filter object can't be accessed
    // all logging will be enabled.
    public boolean isLoggingEnabled(Severity sev, String cat) {

	// With no filter, every severity and category counts as enabled.
	try {
	    return _tunnelFilter.isLoggingEnabled(sev, cat);
	} catch (NullPointerException ex) {
	    System.err.println("The LogItemFilter object is not accessible.");
	    return true;
	}
    }

    public Enumeration enumerateCategories() {

	// Returns null once the filter is gone, so callers must check the result before iterating.
	try {
	    return _tunnelFilter.getAllKnownCategories();
	} catch (NullPointerException ex) {
	    System.err.println("The LogItemFilter object is not accessible.");
	    return null;
	}
    }

    public String identifyCategories() {
	try {
	    return _tunnelFilter.identifyAllCategories();
	} catch (NullPointerException ex) {
	    System.err.println("The LogItemFilter object is not accessible.");
	    return "Categories:{Unknown}";
	}
    }

    /**
     * Walks _tunnelLeafNodes by index until get throws IndexOutOfBoundsException, which ends the
     * loop normally; with two leaves, indexes 0 and 1 are set and index 2 stops it. A leaf that
     * refuses the attribute is printed and skipped. Any other exception, such as the
     * NullPointerException after shutdown, becomes a LogWriterException.
     */
    public void setMaximumLogFileSize(long fileSize) throws LogWriterException {
	try {
	    LogLeaf logLeaf = null;
	    int i = 0;

	    while (true) {
		logLeaf = (LogLeaf) _tunnelLeafNodes.get(i);

		try {
		    logLeaf.setAttributes(LogLeafAttr.MAX_FILE_SIZE.getAttribute(),
			    String.valueOf(fileSize));
		} catch (LogArchiveException ex) {
		    ex.printStackTrace();
		}

		i++;
	    }
	} catch (IndexOutOfBoundsException ex) {
	    // In the event this occurs we're assuming that we've hit the end
	    // of the list. This is accepted behavior and no exception needs to
	    // be thrown.
	} catch (Exception ex) {
	    throw new LogWriterException(
		    "Exception occurred in LogWriter's setMaximumLogFileSize().");
	}
    }

    /**
     * Same index walk as setMaximumLogFileSize, sending FILE_NAME to each leaf and printing only
     * the refusal message.
     */
    public void setLogFileName(String fileName) throws LogWriterException {
	try {
	    LogLeaf logLeaf = null;
	    int i = 0;

	    while (true) {
		logLeaf = (LogLeaf) _tunnelLeafNodes.get(i);

		try {
		    logLeaf.setAttributes(LogLeafAttr.FILE_NAME.getAttribute(),
			    fileName);
		} catch (LogArchiveException ex) {
		    System.err.println(ex.getMessage());
		}

		i++;
	    }
	} catch (IndexOutOfBoundsException ex) {
	    // In the event this occurs we're assuming that we've hit the end
	    // of the list. This is accepted behavior and no exception needs to
	    // be thrown.
	} catch (Exception ex) {
	    throw new LogWriterException(
		    "Exception occurred in LogWriter's setLogFileName().");
	}
    }

    /**
     * Same index walk again, sending CLEAN_LOG with a null value to every leaf.
     */
    public void cleanLog() throws LogWriterException {
	try {
	    LogLeaf logLeaf = null;
	    int i = 0;

	    while (true) {
		logLeaf = (LogLeaf) _tunnelLeafNodes.get(i);

		try {
		    logLeaf.setAttributes(LogLeafAttr.CLEAN_LOG.getAttribute(), null);
		} catch (LogArchiveException ex) {
		    ex.printStackTrace();
		}

		i++;
	    }
	} catch (IndexOutOfBoundsException ex) {
	    // In the event this occurs we're assuming that we've hit the end
	    // of the list. This is accepted behavior and no exception needs to
	    // be thrown.
	} catch (Exception ex) {
	    throw new LogWriterException(
		    "Exception occurred in LogWriter's cleanLog().");
	}
    }

    // Master cleanup for the logging sub-system.
    public void shutdown() {
	// On a second call _tunnelLeafNodes is already null, so clear throws; the catch still nulls
	// the fields and frees the pool, and repeated calls end in the same state.
	synchronized (_sync) {
	    try {
		_tunnelFilter = null;
		_tunnelLeafNodes.clear();
		_tunnelLeafNodes = null;

		// clean up all registered
		// LogLeaf handlers
		_logItemHandler.cleanup();
		_logItemHandler = null;

		// clean up the log items previously
		// created by this object
		LogItemPool.freeLogItemList();
	    } catch (Exception ex) {
		_tunnelLeafNodes = null;
		_logItemHandler = null;

		LogItemPool.freeLogItemList();
	    }
	}
    }

    // test driver
    public static void main(String[] argv) {
	int i = 0;

	try {

	    System.out.println("LogWriter.main() has started!");

	    // Writes four INFORMATION items, "test: 0" to "test: 3", in category "transport"; the
	    // finally block shuts down even after an exception.
	    for (i = 0; i < 4; i++) {
		log.write("transport", Severity.INFORMATION,
			"test: " + i, null);
	    }

	} catch (Exception e) {
	    System.err.println("Exception occurred: " + e.getMessage());
	} finally {
	    System.out.println("Shutting down the logging subsystem!");
	    log.shutdown();
	}

	System.out.println("Exiting LogWriter.main()!");
    }
}
