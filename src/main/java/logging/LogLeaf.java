/*
 * Handler at the end of a chain that accepts named string settings.
 */
package logging;

public
  interface LogLeaf extends LogItemHandler
{
    public void
        setAttributes (String name, String value)
          throws LogArchiveException;
}
