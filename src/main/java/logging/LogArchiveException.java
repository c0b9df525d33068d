/*
 * Checked exception raised when a log item cannot be archived.
 */
package logging;

public class LogArchiveException extends Exception
{
  public LogArchiveException()
  {
  }

  public LogArchiveException(String s)
  {
    super(s);
  }
}
