package logging;

/*
* User defined exception which is thrown if the log item is filtered out.
*/
public class LogFilteredException extends Exception
{
  /**
   * Raised by the filter when an item fails the severity or category check.
   */
  LogFilteredException()
  {
  }

  LogFilteredException(String s)
  {
    super(s);
  }
}
