/*
 * Writes each log item as a block of labelled lines to a PrintWriter given at construction. All
 * writes share one lock, so blocks from different threads do not interleave. Any failure while
 * writing a block becomes a LogArchiveException.
 */
package logging;

import java.io.PrintWriter;
import java.io.StringWriter;

import util.Format;

class LogStream extends LogLeafImpl {


    private
        PrintWriter _out = null;

    private final
        Object _sync = new Object ();

    public
        LogStream (final PrintWriter out)
          { synchronized (_sync) { _out = out; } }
    public void
        write (final LogItem logItem)
      throws LogArchiveException
          {
            synchronized (_sync)
              {
                try {
                    _out.println ("--------------------------------------------------------");
                    _out.println ("Time:         " + logItem.getDate ());
                    _out.println ("Thread Name:  " + logItem.getThreadName ());
                    _out.println ("Category:     " + logItem.getCategory ());
                    _out.println ("Severity:     " + logItem.getSeverity ().getLevelString ());
                    _out.println (logItem.getLabel () + logItem.getMessage ().toString ());

                    Object obj = null;
                    // The attached object is shown by type: a byte array through
                    // Format.byteArrayToString, a Throwable as its stack trace captured in a
                    // StringWriter, anything else by toString.
                    if (null != (obj = logItem.getSerializableObject ()))
                      {
                        _out.println ("Serializable Object:");
                        if (obj instanceof byte[])
                            _out.println (Format.byteArrayToString ((byte[]) obj));
                        else if (obj instanceof Throwable)
                          {
                            StringWriter sw = new StringWriter ();
                            PrintWriter pw = new PrintWriter (sw);
                            try {
                                ((Throwable) obj).printStackTrace (pw);
                            } catch (NullPointerException e) {
                                throw new LogArchiveException ("Unable to get the stack trace of the throwable object.");
                            }
                            _out.println (sw.toString ());
                          }
                        else {
                            _out.println (obj.toString ());
                        }
                      }
                    _out.println ("--------------------------------------------------------");
                    _out.println ();
                } catch (Exception ignore) {
                    // PrintWriter does not throw on output errors, so this catch mostly meets
                    // runtime failures such as a null message or severity.
                    throw new LogArchiveException ("Unable to write log data in LogStream's write().");
                }
               }
          }
}
