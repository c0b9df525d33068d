/*
 * Fans each log item out to every handler in a list, in the order they were added. The list is
 * shared with add under one lock. write takes that lock only to fetch each handler, so a slow
 * handler does not block adding. cleanup holds the lock for its whole pass and then empties the
 * list.
 */
package logging;

import java.util.LinkedList;

class LogItemMulti implements LogItemHandler {

    private final
        LinkedList _logItemHandlers = new LinkedList ();
    private final
        Object _sync = new Object ();
    /**
     * When true, the first failing handler stops write or cleanup with a LogArchiveException;
     * otherwise the failure is printed and the other handlers still run.
     */
    private
        boolean _throwArchiveExceptions = false;

    public
        LogItemMulti ()
      throws NoClassDefFoundError
          {}
    public
        LogItemMulti (boolean throwArchiveExceptions)
      throws NoClassDefFoundError
          {
            _throwArchiveExceptions = throwArchiveExceptions;
          }
    public void
        add (LogItemHandler handler)
          {
            synchronized (_sync)
              { _logItemHandlers.add (handler); }
          }
    public void
        write (final LogItem logItem)
      throws LogArchiveException
          {
            try {
                // The loop has no bound and ends when get runs past the end and throws
                // IndexOutOfBoundsException, caught below; an empty list ends it at once.
                for (int i = 0;; i++)
                  {
                    LogItemHandler handler = null;
                    synchronized (_sync)
                      { handler = (LogItemHandler) _logItemHandlers.get (i); }
                    try {
                        handler.write (logItem);
                    } catch (Exception exc) {
                        if (_throwArchiveExceptions)
                            throw new LogArchiveException (exc.getMessage ());
                        exc.printStackTrace ();
                    }
                  }
            } catch (IndexOutOfBoundsException done) {
            }
          }
    public void
        cleanup ()
      throws LogArchiveException
          {
            synchronized (_sync)
              {
                try {
                    for (int i = 0;; i++)
                      {
                        LogItemHandler handler = (LogItemHandler) _logItemHandlers.get (i);
                        try {
                            handler.cleanup ();
                        } catch (Exception exc) {
                            if (_throwArchiveExceptions)
                                throw new LogArchiveException (exc.getMessage ());
                            System.err.println (exc.getMessage ());
                        }
                      }
                } catch (IndexOutOfBoundsException done) {
                    // Cleared only after every handler has been cleaned up; an exception raised
                    // under the flag leaves the list unchanged.
                    _logItemHandlers.clear ();
                }
              }
          }
}
