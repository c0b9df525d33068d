/*
 * Writes each LogItem as a block of labeled lines to a log file, using the charset given at
 * construction or FileWriter's default, and starts the file with a four-line header. While the
 * file is below the byte limit, write appends the block. Once the file reaches the limit, the
 * block is built in memory and truncateFileAndLog moves the file to a temp file, skips its first
 * four lines and a leading share of its bytes, and rewrites the log as a continuation header, the
 * kept tail and the new block. setAttributes changes the limit, the file or the share, or rewrites
 * the header. write, cleanup and each setAttributes branch hold _sync.
 */
package logging;

import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.channels.Channels;
import java.util.Calendar;

import util.FileWriterEn;
import util.Format;
import util.Parameter;

/**
 * 
 * Concrete implementation of a LogItemHandler.
 *  It is responsible for the processing aspects for printing the LogItem objects
 *  to the destination.
 */
final class LogFile extends LogLeafImpl
{
    /**
     * System dependant file that data is logged to.
     */
    private File _logFile ;
    
    /**
     * setAttributes rejects limits below _DEFAULT_MIN_LOG_SIZE, so a limit under 1 MB is never
     * set.
     */
    private static final long _DEFAULT_MAX_LOG_SIZE = 10 ; // unit = MB
    private static final long _DEFAULT_MIN_LOG_SIZE = 1 ; // unit = MB
    /**
     * Resolved once at class load; its folder holds each truncation's own temp file.
     */
    private static final String _DEFAULT_TMP_FILE =
        Parameter.get("directories.workingDir") +
            File.separator + "MSlog.tmp";
    /**
     * Percentage of the old content plus the new entry that is skipped on truncation;
     * setAttributes accepts only values from 25 up.
     */
    private static final int _DEFAULT_TRUNCATION_PERCENTAGE = 50;
    private static final int _DEFAULT_MIN_TRUNCATION_PERCENTAGE = 25;

    /**
     * Each MB counts as 1024000 bytes here, so the default limit is 10 * 1024000 = 10,240,000
     * bytes.
     */
    private long _maxLogSize = _DEFAULT_MAX_LOG_SIZE * 1024000; // unit = bytes
    private long _truncPer = _DEFAULT_TRUNCATION_PERCENTAGE;
    /**
     * Guards _logFile, _maxLogSize and _truncPer, so a write never sees a file switch or limit
     * change half done.
     */
    private final Object _sync = new Object();
    
    /**
     * Null selects FileWriter in openWriter; otherwise the name is passed to FileWriterEn.
     */
    private String _charSetName = null;
    
    /**
     * Basic Constructor that takes the output stream to log to.
     */
    public LogFile(File logFile, boolean append)
        throws LogArchiveException
    {
        // Passing null keeps the FileWriter default charset.
        this(logFile, append, null);
    }

    
    /**
     * Basic Constructor that takes the output stream to log to.
     */
    public LogFile(File logFile, boolean append, String charSetName)
        throws LogArchiveException
    {
        _logFile = logFile;
        _charSetName = charSetName;
        
        synchronized (_sync) {
            try {
                // Any failure, including a bad charset name, surfaces as LogArchiveException
                // carrying only this message.
                printLogHeader(append);
            } catch (Exception e) {
                throw new LogArchiveException( "Unable to print the log file header.");
            }
        }    
    }

    /**
     * Writes the log header; the file is overwritten instead of appended to
     * when it already exceeds the maximum log size.
     *
     * @exception IOException
     */
    private void printLogHeader(boolean append)
        throws IOException
    {
        // File.length() is 0 for a missing file, so a new file is appended to and thus created. A
        // file already over the limit, such as 10,240,001 bytes against 10,240,000, is overwritten
        // instead.
        if (_logFile.length() > _maxLogSize){
            append = false;
        }

        PrintWriter out = null;
        try {
            out = new PrintWriter(
                      new BufferedWriter(openWriter(append)));
            assert out != null:
                "No log file could be acquired for logging data";

            // write the log header
            out.println("--------------------------------------------------------");
            // With the line above, the header is four lines, which is what truncateFileAndLog
            // skips with its four readLine calls.
            out.println("--------------------------------------------------------");
            out.println("Granite Logging Started: " + Calendar.getInstance().getTime().toString());
            out.println("--------------------------------------------------------");
        } finally
        {
            // Closing flushes the BufferedWriter; without it the header could stay unwritten.
            if (out != null) out.close();
        }
    }
  
    /**
     * Opens the log file for writing, in the charset given at construction or, without one, in
     * the default charset of FileWriter.
     */
    private Writer openWriter(boolean append) throws IOException
    {
        if (_charSetName == null)
            return new FileWriter(_logFile.toString(), append);
        return new FileWriterEn(_logFile.toString(), append, _charSetName);
    }

    /**
     * The caller must hold _sync. The old content moves to a temp file, a new file is written at
     * the original path, and the temp file is deleted. Example at 50%: a 10,240,000-byte file and
     * a 1,000-char entry give a cut at (10,241,000) * 0.5 = 5,120,500. Copying resumes at the
     * first line start after that offset.
     */
    private void truncateFileAndLog(String logOutput) throws IOException
    {
        PrintWriter out = null;
        RandomAccessFile raf = null;
        // The path is kept so _logFile can be rebuilt from it once the temp file is gone.
        String origPath = _logFile.toString();
        // A temp file of its own, so two logs truncating at once do not share one.
        File tmpFile = File.createTempFile("MSlog", ".tmp", new File(_DEFAULT_TMP_FILE).getParentFile());
            
        // Where the existing temp file blocks the rename, it is deleted and the rename retried
        // once.
        if (_logFile.renameTo(tmpFile) == false)
        {
            tmpFile.delete();
            // A second failure leaves the log where it was; the temp file has already been
            // removed.
            if (_logFile.renameTo(tmpFile) == false)
                throw new IOException("Unable to rename the log file.");
        }
            
        try
        {
            raf = new RandomAccessFile(tmpFile.toString(), "rw");
            // These four reads skip the four header lines at the start of the old file.
            raf.readLine();
            raf.readLine();
            raf.readLine();
            raf.readLine();
            // An integer percentage becomes a fraction, e.g. 50 becomes 0.5.
            double tmpTruncPer = (double) _truncPer / 100;
            // Adds the entry's char count to the file's byte count before scaling.
            long ptr = (long) ((tmpFile.length() + logOutput.length())
                * tmpTruncPer);
            // Seeking happens only past the header; the readLine after it drops the partial line
            // at the cut point.
            if (raf.getFilePointer() < ptr)
            {
                raf.seek(ptr);
                raf.readLine();
            }
        } catch (IOException e)
        {
            if (raf != null)
                raf.close();
            tmpFile.delete();
            this._logFile = new File(origPath);
            throw new IOException("Unable to truncate the log file.");
        }
        
        try
        {
            // The original path is free after the rename, so openWriter(false) creates a fresh
            // file there.
            out = new PrintWriter(  new BufferedWriter(
                openWriter(false)));
            assert out != null:
                "No log file could be acquired for logging data";

            // write the log header
            out.println("--------------------------------------------------------");
            out.println("--------------------------------------------------------");
            // This continuation header is six lines, unlike the four-line start header.
            out.println("Granite Logging Continued: " + Calendar.getInstance().getTime().toString());
            out.println("--------------------------------------------------------");
            out.println("...");
            out.println("--------------------------------------------------------");

            char[] input = new char[1024];
            int i;
            // Copies the rest in 1024-char chunks, read through one decoder in the log's charset,
            // so a character split between two reads is kept whole.
            Reader in = (_charSetName == null)
                ? new InputStreamReader(Channels.newInputStream(raf.getChannel()))
                : new InputStreamReader(Channels.newInputStream(raf.getChannel()), _charSetName);
            // The stream reads from the channel's position, which is raf's file pointer, so
            // copying begins right after the skipped part. read returns -1 at end of file.
            for (i = in.read(input); i != -1; i = in.read(input))
            {
                out.write(input, 0, i);
            }
            // The new entry is appended last, after the kept tail of the old log.
            out.print(logOutput);
        } catch (IOException e)
        {
            throw new IOException("Unable to truncate the log file.");
        } finally
        {
            if (out != null)
                out.close();
            // raf is non-null here, because a failure to open it already ended the method in the
            // catch above.
            raf.close();
            tmpFile.delete();
            // _logFile is reset to the original path so later writes and length checks use the
            // rewritten file.
            this._logFile = new File(origPath);
        }
    }

    /**
     * Writes the LogItem to the log file, truncating the file first when it
     * has reached the maximum log size.
     *
     * @exception LogArchiveException
     */
    public void write(LogItem li)
        throws LogArchiveException
    {
        synchronized (_sync) {
            try {
                // The comparison is strict: a file of exactly 10,240,000 bytes under the default
                // limit takes the truncation branch.
                if (_maxLogSize > _logFile.length()){
                    PrintWriter out = null;
                    try {
                        out = new PrintWriter(
                                new BufferedWriter(openWriter(true)));
            
                        out.println("--------------------------------------------------------");
                        out.println("Time:         " + li.getDate());
                        // Only this direct-append branch adds the class name of the LogItem class
                        // loader; the truncation branch omits it.
                        out.println("Thread Name:  " +li.getThreadName() + " " + "[" + li.getClass().getClassLoader().getClass().getName() + "]");
                        out.println("Category:     " +li.getCategory());
                        out.println("Severity:     " + li.getSeverity().getLevelString());
                        out.println( li.getLabel() + li.getMessage().toString());
            
                        // Byte arrays are formatted through Format.byteArrayToString, throwables
                        // as stack traces, and anything else by toString.
                        Object sObj = li.getSerializableObject();
                        if (null != sObj){
                            out.println("Serializable Object:");
                            if ( sObj instanceof byte[]){
                                out.println( Format.byteArrayToString( (byte[])sObj));
                            } else if ( sObj instanceof Throwable) {
                                StringWriter sw = new StringWriter();
                                PrintWriter pw = new PrintWriter(sw);
                                try {
                                    ((Throwable)sObj).printStackTrace(pw);
                                } catch (NullPointerException npe){
                                    // This LogArchiveException is caught again by the generic
                                    // Exception handler below, so the caller sees it prefixed with
                                    // "Exception: ".
                                    throw new LogArchiveException( "Unable to get the stack trace of the throwable object.");
                                }
                                out.println(sw.toString());
                            } else {
                                out.println(sObj.toString());
                            }
                        }
                        
                        out.println("--------------------------------------------------------");
                        out.println();
                    } finally {
                        if (out != null)
                            out.close();
                    }
                } else {
                    BufferedWriter out = null;
                    try {
                        // The entry is built in memory because truncateFileAndLog needs its full
                        // text and length before rewriting the file.
                        CharArrayWriter cOut = new CharArrayWriter();
                        out = new BufferedWriter(cOut);
                        
                        out.write("--------------------------------------------------------");
                        out.newLine();
                        out.write("Time:         " + li.getDate());
                        out.newLine();
                        out.write("Thread Name:  " +li.getThreadName());
                        out.newLine();
                        out.write("Category:     " +li.getCategory());
                        out.newLine();
                        out.write("Severity:     " + li.getSeverity().getLevelString());
                        out.newLine();
                        out.write(li.getLabel() + li.getMessage().toString());
                        out.newLine();
                        Object sObj = li.getSerializableObject();
            
                        if (null != sObj){
                            out.write("Serializable Object:");
                            out.newLine();
            
                            if ( sObj instanceof byte[]){
                                out.write(Format.byteArrayToString((byte[])sObj));
                            } else if ( sObj instanceof Throwable) {
                                StringWriter sw = new StringWriter();
                                PrintWriter pw = new PrintWriter(sw);
                                try {
                                    ((Throwable)sObj).printStackTrace(pw);
                                } catch (NullPointerException npe){
                                    throw new LogArchiveException( "Unable to get the stack trace of the throwable object.");
                                }
                                out.write(sw.toString());
                                
                            } else {
                                out.write(sObj.toString());
                            }
                            out.newLine();
                        }
                        
                        out.write("--------------------------------------------------------");
                        out.newLine();
                        out.newLine();
                        // The flush pushes the buffered text into cOut; without it,
                        // cOut.toString() could miss the tail of the entry.
                        out.flush();
                        
                        truncateFileAndLog(cOut.toString());
                    } finally {
                        if (out != null)
                            out.close();
                    }
                }
            } catch (SecurityException se){
                // SecurityException, from file access checks, is reported with a fixed message.
                throw new LogArchiveException( "Unable to write to the log file.");
            } catch (IOException ioe){
                throw new LogArchiveException( "IOException: " + ioe.getMessage());
            } catch (Exception e) {
                throw new LogArchiveException( "Exception: " + e.getMessage());
            }
        }
    }
    
    
    /**
     * supports cleanup to allow the underlying Log reference to release
     * runtime objects.
     */
    public void cleanup() throws LogArchiveException {
    
      // The file is opened in append mode, which creates it if missing, then flushed and closed;
      // nothing is written.
      synchronized (_sync) {
    
        PrintWriter out = null;
    
        try {
            out = new PrintWriter(new BufferedWriter(openWriter(true)));
            out.flush();
        } catch (Exception e) {
    
            throw new LogArchiveException( "Unable to cleanup the LogFile archive.");
        } finally {
            if (out != null)
                out.close();
          }
        }
    }
    
    /**
     * Used to modify the existing attributes of the LogFile object.
     */
    public void setAttributes (String logAttr, String attrVal) throws LogArchiveException {
    
        if (LogLeafAttr.MAX_FILE_SIZE.equals(logAttr)) {
          synchronized (_sync) {
            long maxMB = 0;
            try {
                // Unparsable text falls back to 0, which is below the minimum, so the limit stays
                // unchanged. "5" sets 5 * 1024000 = 5,120,000 bytes.
                maxMB = Long.parseLong(attrVal);
            } catch (Exception e) {
                maxMB = 0;
            }
            if (maxMB >= _DEFAULT_MIN_LOG_SIZE){
                _maxLogSize = maxMB * 1024000; // convert to bytes
            }
          }
        } else if (LogLeafAttr.FILE_NAME.equals(logAttr)) {
          synchronized (_sync) {
    
            // the old log file is removed before switching to the new one
            if (!_logFile.delete()){
              System.err.println("Unable to delete the old log file.");
            }
            _logFile = new File(attrVal);
            try {
                // append=false starts the new file with only the header, replacing any content at
                // that path.
                printLogHeader(false);  
            } catch (Exception e) {
                throw new LogArchiveException("Unable to print the log file header.");
            }
          }
        } else if (LogLeafAttr.CLEAN_LOG.equals(logAttr)) {
          synchronized (_sync) {
            try {
                // Rewrites the current file with only the header, discarding all earlier entries.
                printLogHeader(false);  
            } catch (Exception e) {
                throw new LogArchiveException("Unable to print the log file header.");
            }
          }
        } else if (LogLeafAttr.TRUNC_PER.equals(logAttr)) {
          synchronized (_sync) {
            long perc = 0;
            try {
                // Text that does not parse gives 0, and any value below 25 leaves the percentage
                // unchanged. "150" is clamped to 100, "30" sets 30, and "20" is ignored.
                perc = Integer.parseInt(attrVal);
            } catch (Exception e) {
                perc = 0;
            }
            if (perc > 100) { perc = 100; }
            if (perc >= _DEFAULT_MIN_TRUNCATION_PERCENTAGE){
                _truncPer = perc;
            }
          }
        }
    }

}
