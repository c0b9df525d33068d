/*
 * Appends each log item as a block of labelled lines to one file, and keeps the file near a size
 * limit by truncating it. While the file is below the limit, write appends directly. Once the file
 * has reached the limit, write renders the block in memory and truncateFileAndLog rewrites the
 * file as a continuation header, the later part of the old content and then the new block.
 * setAttributes changes the limit, the file or the truncation share, or empties the log; all of
 * these hold one lock shared with writing.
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
import java.nio.channels.Channels;
import java.util.Calendar;

import util.Format;
import util.Parameter;

class LogSyncFile extends LogLeafImpl {

    private
        File _logFile = null;

    /**
     * Smallest limit setAttributes accepts.
     */
    private static final
        long _DEFAULT_MIN_LOG_SIZE = 1024;
    /**
     * Default limit: 1024 * 1024 * 10 = 10,485,760 bytes.
     */
    private static final
        long _DEFAULT_MAX_LOG_SIZE = 1024 * 1024 * 10;
    /**
     * Its folder holds the temporary file of each truncation.
     */
    private static final
        String _DEFAULT_TMP_FILE = Parameter.get ("directories.workingDir") + File.separator + "MSlog.tmp";
    /**
     * Percentage of the old length dropped from the front when truncating; 50 keeps about the
     * later half.
     */
    private static final
        int _DEFAULT_TRUNCATION_PERCENTAGE = 50;
    /**
     * Lowest truncation percentage setAttributes accepts.
     */
    private static final
        int _DEFAULT_MIN_TRUNCATION_PERCENTAGE = 25;

    private
        long _maxLogSize = _DEFAULT_MAX_LOG_SIZE;
    private
        long _truncPer = _DEFAULT_TRUNCATION_PERCENTAGE;

    /**
     * Guards _logFile, the limit, the percentage and every file operation.
     */
    private final
        Object _sync = new Object ();

    public
        LogSyncFile (File logFile, boolean append)
      throws LogArchiveException
          {
            _logFile = logFile;
            synchronized (_sync) {
                // Any failure while printing the header, including an IOException from opening the
                // file, becomes a LogArchiveException and the object is not built.
                try { printLogHeader (append); }
                catch (Exception ignore) {
                    throw new LogArchiveException ("Unable to print the log file header.");
                }
            }
          }

    private void
        printLogHeader (boolean append)
      throws IOException
          {
            // A file already over the limit is started afresh instead of appended to; with the
            // 10,485,760 byte default, an 11 MB leftover file is overwritten.
            if (_logFile.length () > _maxLogSize) {
                append = false;
            }
            PrintWriter out = null;
            try {
                // The header is four lines, and truncateFileAndLog skips exactly four lines when
                // it reads the old file.
                out = new PrintWriter (new FileWriter (_logFile.toString (), append));
                out.println ("--------------------------------------------------------");
                out.println ("--------------------------------------------------------");
                out.println ("Granite Logging Started: " +
                             Calendar.getInstance ().getTime ().toString ());
                out.println ("--------------------------------------------------------");
            } finally {
                // Closing flushes the lines and releases the file before the next write opens its
                // own writer.
                if (null != out)
                    out.close ();
            }
          }

    /**
     * Renames the log to the temporary file, then rewrites the log as: a new header, the tail of
     * the old content, and then the message. Each truncation has a temporary file of its own; a
     * rename that fails once is retried after deleting it.
     */
    private void
        truncateFileAndLog (String message)
      throws IOException
          {
            PrintWriter out = null;
            RandomAccessFile infile = null;
            String fileName = _logFile.toString ();
            String tempFile = _DEFAULT_TMP_FILE;
            // createTempFile makes a new empty file with a unique name in the folder of
            // _DEFAULT_TMP_FILE, and the log is renamed onto that name.
            File temp = File.createTempFile ("MSlog", ".tmp", new File (tempFile).getParentFile ());

            // Where a rename cannot replace an existing file, the first attempt fails on the
            // placeholder just made; deleting it lets the second attempt take the name, and a
            // second failure leaves the log where it was.
            if (!_logFile.renameTo (temp)) {
                temp.delete ();
                if (!_logFile.renameTo (temp)) {
                    throw new IOException ("Unable to rename the log file.");
                }
            }
            try {
                // Opened on the renamed file, so the old content is read from there while the log
                // path is free to be rewritten.
                infile = new RandomAccessFile (temp.toString (), "rw");
                // skip the header
                infile.readLine ();
                infile.readLine ();
                infile.readLine ();
                infile.readLine ();

                // Turned into a fraction before multiplying: 50 becomes 0.5.
                double truncPer = _truncPer;
                truncPer = truncPer / 100;
                // Example: a 10,485,800 byte old file and a 200-character message at 50 percent
                // give (10,485,800 + 200) * 0.5 = 5,243,000, so about the first half is dropped.
                long seekPoint = (long) ((temp.length () + message.length ()) * truncPer);
                // The seek only moves forward past the header, and readLine then skips the rest of
                // the line it lands in, so copying starts at a line boundary; at 100 percent the
                // point lies past the end, nothing is copied, and only the header and the message
                // remain.
                if (infile.getFilePointer () < seekPoint) {
                    infile.seek (seekPoint);
                    infile.readLine ();
                }
            } catch (IOException exc) {
                // If reading fails, the temporary file is removed and _logFile points back at the
                // original path before the error is reported.
                if (null != infile)
                        infile.close ();
                temp.delete ();
                _logFile = new File (fileName);
                throw new IOException ("Unable to truncate the log file.");
            }
            try {
                // Recreates the log at its original path, overwriting it, since the old content
                // now lives in the temporary file.
                out = new PrintWriter (new FileWriter (fileName, false));

                // print the new header
                out.println ("--------------------------------------------------------");
                out.println ("--------------------------------------------------------");
                out.println ("Granite Logging Continued: " +
                             Calendar.getInstance ().getTime ().toString ());
                out.println ("--------------------------------------------------------");
                out.println ("...");
                out.println ("--------------------------------------------------------");

                int bufferSize = 1024;
                char [] buf = new char [bufferSize];
                // one decoder for the whole rest, so no character is split between two reads
                Reader in = new InputStreamReader (Channels.newInputStream (infile.getChannel ()));
                // The channel shares the file pointer, so reading starts where the header skip or
                // the seek left off, and goes on in 1024-character chunks until -1.
                int numCharsRead = in.read (buf);
                while (-1 != numCharsRead) {
                    out.write (buf, 0, numCharsRead);
                    numCharsRead = in.read (buf);
                }
                // print the message
                out.print (message);
            } catch (IOException exc) {
                throw new IOException ("Unable to truncate the log file.");
            } finally {
                // Runs on success and on failure alike: the writer and the old file are closed and
                // the temporary file is deleted.
                if (null != out)
                        out.close ();
                infile.close ();
                temp.delete ();
                _logFile = new File (fileName);
            }
          }

    public void
        write (final LogItem logItem)
      throws LogArchiveException
          {
            synchronized (_sync)
              {
                try {
                    // The length is checked before writing, so a file can pass the limit by one
                    // block: with a 1024 byte limit, a 1000 byte file takes a 300 byte block and
                    // grows to 1300, and the next write truncates.
                    if (_maxLogSize > _logFile.length ()) {
                      PrintWriter out = null;
                      try {
                        // Opened in append mode and closed after each item, so the length check on
                        // the next write sees everything written so far.
                        out = new PrintWriter (new FileWriter (_logFile.toString (), true));
                        out.println ("--------------------------------------------------------");
                        out.println ("Time:         " + logItem.getDate ());
                        // Only this branch adds, in brackets, the class name of the class loader
                        // of the item's class; the truncating branch leaves it out.
                        out.println ("Thread Name:  " + logItem.getThreadName () + " [" + logItem.getClass ().getClassLoader ().getClass ().getName () + "]");
                        out.println ("Category:     " + logItem.getCategory ());
                        out.println ("Severity:     " + logItem.getSeverity ().getLevelString ());
                        out.println (logItem.getLabel () + logItem.getMessage ().toString ());

                        Object obj = null;
                        if (null != (obj = logItem.getSerializableObject ()))
                          {
                            out.println ("Serializable Object:");
                            if (obj instanceof byte[])
                                out.println (Format.byteArrayToString ((byte[]) obj));
                            else if (obj instanceof Throwable)
                              {
                                StringWriter sw = new StringWriter ();
                                PrintWriter pw = new PrintWriter (sw);
                                try {
                                    ((Throwable) obj).printStackTrace (pw);
                                } catch (NullPointerException e) {
                                    throw new LogArchiveException ("Unable to get the stack trace of the throwable object.");
                                }
                                out.println (sw.toString ());
                              }
                            else {
                                out.println (obj.toString ());
                            }
                          }
                        out.println ("--------------------------------------------------------");
                        out.println ();
                      } finally {
                        if (null != out)
                            out.close ();
                      }
                    }
                    else {
                      // Past the limit the block is built in memory with the same layout, so it
                      // can be placed after the kept tail of the old content.
                      CharArrayWriter caw = new CharArrayWriter ();
                      BufferedWriter bw = new BufferedWriter (caw);
                      bw.write ("--------------------------------------------------------");
                      bw.newLine ();
                      bw.write ("Time:         " + logItem.getDate ());
                      bw.newLine ();
                      bw.write ("Thread Name:  " + logItem.getThreadName ());
                      bw.newLine ();
                      bw.write ("Category:     " + logItem.getCategory ());
                      bw.newLine ();
                      bw.write ("Severity:     " + logItem.getSeverity ().getLevelString ());
                      bw.newLine ();
                      bw.write (logItem.getLabel () + logItem.getMessage ().toString ());
                      bw.newLine ();
                      Object obj = null;
                      if (null != (obj = logItem.getSerializableObject ()))
                        {
                          bw.write ("Serializable Object:");
                          bw.newLine ();
                          if (obj instanceof byte[])
                              bw.write (Format.byteArrayToString ((byte[]) obj));
                          else if (obj instanceof Throwable)
                            {
                              StringWriter sw = new StringWriter ();
                              PrintWriter pw = new PrintWriter (sw);
                              try {
                                  ((Throwable) obj).printStackTrace (pw);
                              } catch (NullPointerException e) {
                                  throw new LogArchiveException ("Unable to get the stack trace of the throwable object.");
                              }
                              bw.write (sw.toString ());
                            }
                          else {
                              bw.write (obj.toString ());
                          }
                          bw.newLine ();
                        }
                      bw.write ("--------------------------------------------------------");
                      bw.newLine ();
                      bw.newLine ();
                      // Without this flush the BufferedWriter could still hold text, and
                      // caw.toString would miss the end of the block.
                      bw.flush ();
                      truncateFileAndLog (caw.toString ());
                    }
                } catch (SecurityException exc) {
                    // SecurityException gets a fixed message, while IOException and any other
                    // exception keep their own message behind a prefix.
                    throw new LogArchiveException ("Unable to write to the log file.");
                } catch (IOException exc) {
                  throw new LogArchiveException ("IOException: " + exc.getMessage ());
                } catch (Exception exc) {
                  throw new LogArchiveException ("Exception: " + exc.getMessage ());
                }
              }
          }
    public void
        setAttributes (final String name, final String value)
      throws LogArchiveException
          {
            // The limit is taken only when it parses as a long and is at least 1024: "512" and
            // "abc" (parsed as 0) keep the old limit, while "2048" replaces it. Names that match
            // no attribute are ignored.
            if (LogLeafAttr.MAX_FILE_SIZE.equals (name)) {
              synchronized (_sync)
                {
                  long maxLogSize = 0;
                  try {
                      maxLogSize = Long.parseLong (value);
                  } catch (Exception ignore) {
                      maxLogSize = 0;
                  }
                  if (maxLogSize >= _DEFAULT_MIN_LOG_SIZE)
                    _maxLogSize = maxLogSize;
                }
            } else if (LogLeafAttr.FILE_NAME.equals (name)) {
              synchronized (_sync)
                {
                  // The current file is deleted before switching, and the new path starts with a
                  // fresh header that overwrites anything already there.
                  _logFile.delete ();
                  _logFile = new File (value);
                  try {
                      printLogHeader (false);
                  } catch (Exception ignore) {
                      throw new LogArchiveException ("Unable to print the log file header.");
                  }
                }
            } else if (LogLeafAttr.CLEAN_LOG.equals (name)) {
              synchronized (_sync)
                {
                  try {
                      // Empties the log by rewriting it with only the header.
                      printLogHeader (false);
                  } catch (Exception ignore) {
                      throw new LogArchiveException ("Unable to print the log file header.");
                  }
                }
            } else if (LogLeafAttr.TRUNC_PER.equals (name)) {
              synchronized (_sync)
                {
                  long truncPer = 0;
                  try {
                      // Parsed as an int, with failures counting as 0; values above 100 are capped
                      // at 100 and values below 25 keep the old percentage, so "150" gives 100 and
                      // "10" changes nothing.
                      truncPer = Integer.parseInt (value);
                  } catch (Exception ignore) {
                      truncPer = 0;
                  }
                  if (truncPer > 100)
                      truncPer = 100;
                  if (truncPer >= _DEFAULT_MIN_TRUNCATION_PERCENTAGE)
                      _truncPer = truncPer;
                }
            }
          }
}
