package logging;

/*
* Exception that is thrown when there's an error in the flow of information between the filter to
* the logfile handler to the actual log implementation.
*/
public class LogFlowCommException extends Exception
{
  /**
   * Raised when a handler has no next handler to pass to.
   */
  LogFlowCommException()
  {
  }

  LogFlowCommException(String s)
  {
    super(s);
  }
}
