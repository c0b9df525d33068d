/*
 * Decides whether a log item goes on to the next handler, judged by severity and by a dotted
 * category tree kept in a Properties map. write asks isLoggingEnabled, which needs both
 * checkSeverity and checkCategory to pass; checkCategory walks from the full key up toward the
 * root prefix until an entry gives a definite state. The first missing key met in a lookup is
 * recorded as deferred and announced with a critical item sent straight to the next handler. The
 * map stays null until setCatFilter supplies it, and setCategoryState and checkCategory both read
 * and change it.
 */
package logging;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

class LogItemFilterImpl implements LogItemFilter {

    /**
     * Prefix of every key the map keeps; a category "a.b" is looked up as "log.cat.system.a.b".
     */
    private
        static final String _CATEGORY_BEGIN = "log.cat.system";
    /**
     * Starting severity threshold, and the floor that setSevFilter never goes below.
     */
    private
        static final Severity _DEFAULT_SEVERITY = Severity.CRITICAL;

    private
        Properties _catFilter = null;
    private
        Severity _sevFilter = null;
    private
        LogItemHandler _next = null;

    public
        LogItemFilterImpl ()
          { _sevFilter = _DEFAULT_SEVERITY; }
    public
        LogItemFilterImpl (boolean throwExc)
          { _sevFilter = _DEFAULT_SEVERITY; }
    public void
        add (LogItemHandler next)
          {
            // While _next is null the call throws, and the catch stores the handler as the next
            // one; later handlers are passed down through _next.add.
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
            // Items that fail either check are refused with LogFilteredException; passing items
            // with no next handler give LogFlowCommException.
            if (isLoggingEnabled (logItem.getSeverity (), logItem.getCategory ()))
              try {
                _next.write (logItem);
              } catch (NullPointerException exc) {
                throw
                    new LogFlowCommException
                            ("LogItemFilerImpl object.");
              }
            else
              throw
                  new LogFilteredException ("Logging data was not logged");
          }

    public Severity
        getSevFilter ()
          { return _sevFilter; }
    public void
        setSevFilter (Severity sevFilter)
          {
            // A threshold whose value is below the default's is raised to the default.
            if (sevFilter.getValue () < _DEFAULT_SEVERITY.getValue ())
                _sevFilter = _DEFAULT_SEVERITY;
            else
                _sevFilter = sevFilter;
          }
    public void
        setCategoryState (final String category, final LogCatState catState)
          {
            String catMatch = null;
            // A null category addresses the root key itself; deferring the root is skipped, so
            // whatever the root holds stays.
            if (null == category)
              {
                catMatch = _CATEGORY_BEGIN;
                if (LogCatState.DEFERRED.equals (catState))
                    return;
              }
            else
              {
                catMatch = _CATEGORY_BEGIN + "." + category;
              }
            _catFilter.put (catMatch, catState.getValue ());
          }

    private boolean
        checkSeverity (final Severity sev)
          { return sev.getValue () <= _sevFilter.getValue (); }
    public void
        setCatFilter (final Properties catFilter)
          {
            // Keys outside the prefix are dropped, and the new map replaces the old one whole, so
            // earlier states, including deferred marks for unknown categories, are discarded.
            Properties interestingCat = new Properties ();
            for (Enumeration props = catFilter.propertyNames (); props.hasMoreElements ();)
              {
                final String i = (String) props.nextElement ();
                if (i.startsWith (_CATEGORY_BEGIN))
                    interestingCat.put (i, catFilter.getProperty (i));
              }
            _catFilter = interestingCat;
          }
    private boolean
        checkCategory (final String category)
          {
            // Stays false unless an entry with a definite state is found, so a category with no
            // such entry up to the root is filtered.
            boolean answer = false;
            // Only the first missing key of a lookup is reported; misses on its parent keys add no
            // further report.
            boolean bReportUnknown = true;
            String catMatch = _CATEGORY_BEGIN + "." + category;

            try {
                // Walks up one segment per pass: "log.cat.system.net.tcp", then
                // "log.cat.system.net", then "log.cat.system"; cutting once more gives "log.cat",
                // shorter than the prefix, which ends the loop.
                while (catMatch.length () >= _CATEGORY_BEGIN.length ())
                  {
                    String catState = null;
                    if (null ==
                        (catState = _catFilter.getProperty (catMatch))) {
                        if (true == bReportUnknown) {
                                bReportUnknown = false;
                                // a failed report is printed; the parent categories still decide
                                try {
                                    logUnknownCategory (catMatch);
                                } catch (Exception exc) {
                                    exc.printStackTrace ();
                                }
                        }
                    }
                    else {
                        // A deferred entry hands the decision to the parent key; any other entry
                        // decides, true only for ON.
                        if (!LogCatState.DEFERRED.equals (catState)) {
                                answer = LogCatState.ON.equals (catState);
                                break;
                        }
                    }
                    catMatch = catMatch.substring (0, catMatch.lastIndexOf ('.'));
                  }
            } catch (Exception exc) {
                // Any failure, such as the map still being null, is printed and the item counts as
                // filtered.
                exc.printStackTrace ();
            }
            return answer;
          }

    public Enumeration
        getAllKnownCategories ()
          {
            Vector categories = new Vector ();
            for (Enumeration props = _catFilter.propertyNames (); props.hasMoreElements ();)
              {
                final String catMatch = (String) props.nextElement ();
                // Cutting 8 characters removes "log.cat." and leaves names such as "system.net";
                // the enumeration alternates each name with its state value.
                categories.addElement (catMatch.substring (8));
                categories.addElement (_catFilter.getProperty (catMatch));
              }
            return categories.elements ();
          }

    public String
        identifyAllCategories ()
          {
             return _catFilter.toString ();
          }

    public boolean
        isLoggingEnabled (final Severity sev, final String category)
          {
            // The severity check runs first, so an item under the threshold never reaches the
            // category lookup or its unknown-category report.
            return checkSeverity (sev) && checkCategory (category); }

    private void
        logUnknownCategory (final String category)
      throws LogFilteredException, LogFlowCommException, LogArchiveException
          {
            LogItem unknwnCat = null;
            // Marked deferred before the report is written, so later lookups of the same key find
            // an entry and do not report again, while parent keys still decide.
            _catFilter.put (category, LogCatState.DEFERRED.getValue ());
            try {
                unknwnCat = LogItemPool.getLogItem ();
                unknwnCat.setCategory (category);
                // The report goes straight to the next handler rather than through this filter's
                // write, so neither check applies to it.
                unknwnCat.setSeverity (Severity.CRITICAL);
                unknwnCat.setMessage ("An unknown category was encountered.");
                unknwnCat.setThreadName (Thread.currentThread ().getName ());
                unknwnCat.setDate (Calendar.getInstance ());
                _next.write (unknwnCat);
            } catch (NullPointerException ignore) {
                throw
                    new LogFlowCommException
                            ("LogItemFilterImpl object.");
            }

          }

    public void
        cleanup ()
      throws LogFlowCommException, LogArchiveException
          {
            try {
                _next.cleanup ();
            } catch (NullPointerException ignore) {
                throw new LogFlowCommException ("LogItemFilterImpl object.");
            }
          }
}
