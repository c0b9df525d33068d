/*
 * Passes each item to the next handler and, once that write returns normally, gives the item back
 * to LogItemPool for reuse; if the write throws, the item is not returned. add chains handlers as
 * the filter does: the first becomes the next, later ones go down to it.
 */
package logging;

class LogItemSync implements LogItemHandler {


    private
        LogItemHandler _next = null;

    public
        LogItemSync ()
          {}
    public
        LogItemSync (boolean throwExc)
          {}
    public void
        add (LogItemHandler next)
          {
            try {
                _next.add (next);
            } catch (NullPointerException ignore) {
                _next = next;
            }
          }
    public void
        write (LogItem logItem)
      throws LogFilteredException, LogFlowCommException, LogArchiveException
          {
            try {
                _next.write (logItem);
            } catch (NullPointerException exc) {
                throw new LogFlowCommException
                        ("LogFlowCommException in LogItemSync when logging data.");
            }
            // From here on getLogItem may reissue the item, so callers must not keep using it.
            LogItemPool.addLogItemToList (logItem);
          }
    public void
        cleanup ()
      throws LogFlowCommException, LogArchiveException
          {
            try {
                _next.cleanup ();
            } catch (NullPointerException ignore) {
                throw new LogFlowCommException
                        ("LogFlowCommException in LogItemSync when cleaning up.");
            }
          }
}
