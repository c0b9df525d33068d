package logging;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>Concrete implementation of a LogItemFilter. Provides additional capabilites to manage
 *  the logging state of each known log category.</p>
 */

class LogItemEnhancedFilterImpl implements LogItemFilter
{
   /**
    * Category delimited string value for standard known category.
    */
   private static final  String _CATEGORY_BEGIN = "log.cat.system";

   /**
    * Default category base severity threshold  set as default  critical.
    */
   private static final Severity _DEFAULT_BASE_SEVERITY = Severity.CRITICAL;

   /**
    * Default severity filter set as default  critical.
    */
   private static final Severity _DEFAULT_SEVERITY = Severity.CRITICAL;

   /**
    * Properties that hold the categories and the state.
    */
   private Properties _catFilter = null;

   /**
    * Severity base threshold value used in single properties comparison.
    */
   private Severity _baseSevFilter = null;

   /**
    * Severity used to filter based on the SeverityLevel of LogItem.
    */
   private Severity _sevFilter = null;

   /**
    * Reference to the LogItemHandler next in the MultiChain.
    */
    private LogItemHandler _next = null;


   /**
    *  Basic Ctor.
    */
   public LogItemEnhancedFilterImpl()
   {
     _sevFilter = _DEFAULT_SEVERITY;
     _baseSevFilter = _DEFAULT_BASE_SEVERITY;
   }

   /**
    * Constructor for setting the base severity filter.
    */
   public LogItemEnhancedFilterImpl(Severity baseSev){
     _sevFilter = _DEFAULT_SEVERITY;
     _baseSevFilter = baseSev;
   }

   /**
    * Same as the basic Ctor; the flag is ignored.
    */
   public LogItemEnhancedFilterImpl(boolean clone){
     _sevFilter = _DEFAULT_SEVERITY;
     _baseSevFilter = _DEFAULT_BASE_SEVERITY;
   }

  /**
   * Sets the base severity filter; the flag is ignored.
   */
  public LogItemEnhancedFilterImpl(Severity baseSev, boolean clone){
     _sevFilter = _DEFAULT_SEVERITY;
     _baseSevFilter = baseSev;
  }

  /**
   * Single function that is used to satify pattern-chaining.
   */
  public void add(LogItemHandler logHndlr){
    try{
    _next.add(logHndlr);
    }
    catch (NullPointerException npe){
      _next = logHndlr;
    }
  }
  /**
  * Sends the li as a parameter for the next handler in the handler multi-chain.
  * Behavior will pass the LogItem only if all log enabled filters have passed
  * a true value.
  *
  * @param    li         LogItem object to be typecasted (or parsed) per
  *                                       implementation needs.
  */
  public void write(LogItem li)
    throws LogFilteredException, LogFlowCommException, LogArchiveException
  {
    if (isLoggingEnabled(li.getSeverity(), li.getCategory())) {
      try{
       // Any NullPointerException from the downstream write is reported as a flow error too, not
       // only a missing next handler.
       _next.write(li);
      } catch (NullPointerException npe){
        throw new LogFlowCommException(
                  "LogItemFilerImpl object." );
      }

    } else
    {
      // Filtered items are signalled by an exception, not dropped silently.
      throw new LogFilteredException("Logging data was not logged" );
    }
  }

  /**
   * Returns the object's severity level filter for LogItem.
   */
  public Severity getSevFilter(){
    return _sevFilter;
   }

   /**
    * Sets the object's severity level filter for LogItem.
    *
    * @param sevFilter         Severity filter to set.
    */
   public void setSevFilter(Severity sevFilter){
     // A filter value below CRITICAL's is replaced by CRITICAL, so CRITICAL items always pass the
     // severity check.
     if (sevFilter.getValue() < _DEFAULT_SEVERITY.getValue()){
       _sevFilter = _DEFAULT_SEVERITY;
     } else {
       _sevFilter = sevFilter;
     }
   }


   /**
    * Sets the filter state of a specific category or to the system itself.
    * Setting a state of DEFERRED to the system will be ignored.
    *
    * @param categoryName name of category to set filter state for.
    *                          Null indicates system category.
    * @param state    on, off, deferred filter state to set for the category.
    *
    * @see LogCatState
    */
   public void setCategoryState(String categoryName, LogCatState state)
   {
     //validate category name, if null set to _CATEGORY_BEGIN.
     String key = null;
     if (categoryName == null)
     {
       key = _CATEGORY_BEGIN;
       // A DEFERRED state for the system category is dropped without notice.
       if (LogCatState.DEFERRED.equals(state))
       {
         // System category cannot be set to deferred.
         return;
       }
     } else
     {
       key = _CATEGORY_BEGIN + "." + categoryName;
     }
     // setCatFilter must have been called first, since _catFilter starts as null.
     _catFilter.put(key, state.getValue());
   }


   /**
    * Returns whether message severity is suitable for logging.
    */
   private boolean checkSeverity(Severity sevLevel){

     return (sevLevel.getValue() <= _sevFilter.getValue());
   }

   /**
   *  Sets the properties object that contains category filtering information.
   *
   * @param  catPro         Properties object that contains properties.
   */
  public void setCatFilter(Properties catPro)
  {
    // Builds a new set holding only "log.cat.system" keys. It replaces the old one, dropping
    // states set by setCategoryState and deferred marks.
    Properties catProp = new Properties();
    // copy all the properties that begin with "log.cat.system"
    // to _catFilter.
    // Assumption that the passed in properties are already trimmed!!

    for (Enumeration e = catPro.propertyNames(); e.hasMoreElements();)
    {
      String property = (String)e.nextElement();
      if (property.startsWith(_CATEGORY_BEGIN))
      {
        String value = catPro.getProperty(property);
        catProp.put(property, value);
      }
    }
    _catFilter = catProp;
  }

   /**
    * Returns whether category is suitable for logging.
    * If enhanced category support defined by a dynamically defined
    * property set that matches category in substrings against a specific
    * state.
    *
    * In the case when category does not explicitly match a particular
    * state in the property set, then an parsing through the name's
    * delimit "."(s) and searching for other States.
    *
    * <p>
    * For Example:
    *       Presume three states defined:
    *           * log.cat.system.works = on
    *           * log.cat.system.works.in = off
    *           * log.cat.system.works.in.category = on
    *
    *        if category = "works.in.category.easily" ==> true
    *        as the best category match is "works.in.category" with a state of on.
    *
    *      if category = "may.not.work" ==> false
    *      defaults to off, as no matching category states are defined.
    * </p>
    */
   private boolean checkCategory(String category){
     // Tries the full key, then drops one dot-separated part at a time; the first ON or OFF
     // decides. For "a.b" it checks log.cat.system.a.b, log.cat.system.a and log.cat.system. If
     // none decides, the result is false.
     boolean isUnknowCat = true;

     String key = _CATEGORY_BEGIN + "." + category;
     try
     {
       while(key.length() >= _CATEGORY_BEGIN.length())
       {

         // search the category in full
         String state = _catFilter.getProperty(key);
         if (state != null)
         {
           if ( !LogCatState.DEFERRED.equals(state))
           {
             // find a known category
             if (LogCatState.ON.equals(state))
             {
               return true;
             }
             else
             {
               return false;
             }
           }

         } else
         {
           // unknown category, report it once
           if (isUnknowCat == true)
           {
             // Only the first missing key per call is reported; it is stored as DEFERRED, so later
             // calls do not report it again.
             isUnknowCat = false;
             // A failed report is printed, and the parent categories still decide.
             try
             {
               logUnknownCategory(key);
             } catch (Exception e)
             {
               e.printStackTrace();
             }
           }
         }

         // see if we can find the category in an abbreviated version
         int index = key.lastIndexOf('.');
         String subCategory = key.substring(0, index);
         key = subCategory;

       }
     } catch (Exception e)
     {
       // Any other exception ends the search with false.
       e.printStackTrace();
     }

     return false;

   }

   /**
    * Returns an enumeration of the known categories, each followed by its
    * filter state.
    */
   public Enumeration getAllKnownCategories()
   {
     Vector allCat = new Vector();
     String key;
     for (Enumeration e = _catFilter.propertyNames(); e.hasMoreElements(); )
     {
       key = (String)e.nextElement();
       // remove the "log.cat." prefix from category name and return
       allCat.addElement(key.substring(8));
       allCat.addElement(_catFilter.getProperty(key));
     }

     return allCat.elements();
   }

   /**
    * For now, this is a toString method that displays Properties object used to
    * store category filter information. Formatting as with toString method.
    */
   public String identifyAllCategories()
   {
     return _catFilter.toString();
   }

   public boolean isLoggingEnabled(Severity sevLevel, String category)
   {
     // items within the base severity threshold are always logged;
     // others must pass both the severity and the category filters.
     if (sevLevel.getValue() <= _baseSevFilter.getValue())
     {
       return true;
     }

       return checkSeverity(sevLevel) && checkCategory(category);

   }

   /**
    * The method's identifier is parameter that specifies the name
    * of the category not known to system. It marks the category as deferred
    * and internally creates a LogItem that is passed to the next handler.
    */
   private void logUnknownCategory(String category)
     throws LogFilteredException, LogFlowCommException, LogArchiveException
   {
       LogItem log = null;
       // Marked DEFERRED before reporting so the same key is not reported twice. The report goes
       // straight to the next handler and so bypasses this filter.
       _catFilter.put(category, LogCatState.DEFERRED.getValue());

       try
       {
         log = LogItemPool.getLogItem();
         log.setCategory(category);
         log.setSeverity(Severity.CRITICAL);
         log.setMessage("An unknown category was encountered.");
         log.setThreadName(Thread.currentThread().getName());
         log.setDate(Calendar.getInstance());
         _next.write(log);
       } catch (NullPointerException npe)
       {
        throw new LogFlowCommException(
                  "LogItemEnhancedFilterImpl object." );
       }
   }

   /**
   * Passes the cleanup on to the next handler.
   */
    public void cleanup() throws LogFlowCommException, LogArchiveException {
        try {
            _next.cleanup();
        } catch (NullPointerException npe) {
        throw new LogFlowCommException(
                  "LogItemEnhancedFilterImpl object." );
        }
    }

}
