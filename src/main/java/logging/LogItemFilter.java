package logging;

import java.util.Enumeration;
import java.util.Properties;

/**
 * <p>Interface that extends the LogItemHandler interface.  Any class implementing
 * this interface must handle removal of LogItems that do not meet
 * a certain Severity and Category filter.</p>
 */
interface LogItemFilter extends LogItemHandler
{

 /**
  *  Sets the properties object that contains category filtering information.
  *
  * @param  catPro         Properties object that contains properties.
  */
  public void setCatFilter(Properties catPro);

 /**
   * Returns the log severities filter.
   */
  public Severity getSevFilter();

 /**
   * Sets the severity filter for all log items.
   *
   * @param sevLevel  Severity filter object to set.
   */
  public void setSevFilter(Severity sevLevel);

  /**
   * Returns whether message severity and category are suitable for logging,
   *
   * @param severity  Severity of the log item.
   * @param category  Category of the log item.
   */
  public boolean isLoggingEnabled(Severity severity, String category);

 /**
   * Sets the filter state of a specific category or to the system itself.
   * Setting a state of DEFERRED to the system will be ignored.
   *
   * @param id       name of category to set filter state for.
   *                          Null indicates system category.
   * @param state    on, off, deferred filter state to set for the category.
   * @see LogCatState
   */
  public void setCategoryState(String id, LogCatState state);

  /**
   * Returns a string describing the category filter information.
   */
  public String identifyAllCategories();

  /**
   * Returns an enumeration of the known categories and their filter states.
   */
  public Enumeration getAllKnownCategories();
}
