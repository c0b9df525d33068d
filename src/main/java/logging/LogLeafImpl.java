/*
 * Default leaf: adding a handler, setting attributes and cleanup do nothing, leaving write to
 * subclasses.
 */
package logging;

public abstract
  class LogLeafImpl implements LogLeaf
{
    public void
        add (LogItemHandler handler)
          {}
    public void
        setAttributes (final String name, final String value)
          throws LogArchiveException
          {}
    public void
        cleanup ()
      throws LogArchiveException
          {}
}
