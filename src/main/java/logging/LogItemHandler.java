/*
 * Contract for each stage of the logging chain: pass an item on, attach another handler, clean up.
 */
package logging;

public
  interface LogItemHandler
{
    public void
        write (LogItem logItem)
      throws LogFilteredException, LogFlowCommException, LogArchiveException;
    public void
        add (LogItemHandler handler);
    public void
        cleanup ()
      throws LogFlowCommException, LogArchiveException;
}
