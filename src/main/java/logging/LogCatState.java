package logging;

/**
 * LogCategoryState used to specify the valid filter states of each known
 * category. Valid filter states are: on, off, deferred.<p>
 */
public class LogCatState
{
  /**
    * Definition of LogCatState "on"
    */
  public static final LogCatState ON = new LogCatState("on");

  /**
    * Definition of LogCatState "off"
    */
  public static final LogCatState OFF = new LogCatState("off");

  /**
    * Definition of LogCatState "deferred"
    */
  public static final LogCatState DEFERRED = new LogCatState("deferred");

  private String _value ;
  
  /**
   * Private constructor: ON, OFF and DEFERRED are the only instances.
   */
  private LogCatState(String str) { _value = str ; }
  
  protected String getValue() { return _value ; }
  
  /**
   * Compares the raw state text as stored in the category Properties; this overloads equals and
   * does not override equals(Object).
   */
  protected boolean equals( String s) { return _value.equals(s) ; }
  
  public String toString() { return "Category State " + _value ; }
}
