/*
 * Recycles LogItem objects through one shared free list guarded by a single lock. getLogItem takes
 * the most recently returned item, or makes a new one. addLogItemToList clears an item's message,
 * serializable object, category and thread name, then puts it at the front. If the list could not
 * be built, each request gets a fresh item and returned items are dropped.
 */
package logging;

import java.util.LinkedList;

public class LogItemPool {


    private static LinkedList
        _logItemFreeList = null;

    private static final Object _sync = new Object ();

    static {
        synchronized (_sync)
          {
            try {
                _logItemFreeList = new LinkedList ();
            } catch (NoClassDefFoundError exc) {
                _logItemFreeList = null;
            }
          }
    }
    public static LogItem
        getLogItem ()
          {
            LogItem logItem = null;
            synchronized (_sync)
              {
                try {
                    // An empty list, or a null one, falls back to a new item.
                    if (!_logItemFreeList.isEmpty ()) {
                        logItem = (LogItem) _logItemFreeList.removeFirst ();
                    } else {
                        logItem = new LogItem ();
                    }
                } catch (NullPointerException nop) {
                    logItem = new LogItem ();
               } catch (NoClassDefFoundError exc) {
                    logItem = new LogItem ();
               }
            }
            return logItem;
          }
    public static void
        addLogItemToList (LogItem logItem)
          {
            synchronized (_sync)
              {
                try {
                    // A null item, or a null list, raises a NullPointerException that the empty
                    // catch swallows.
                    logItem.resetMessage ();
                    logItem.resetSerializableObject ();
                    logItem.resetCategory ();
                    logItem.resetThreadName ();
                    _logItemFreeList.addFirst (logItem);
                } catch (NullPointerException nop) {
                } 
            }
          }
    public static void
        freeLogItemList ()
          {
            synchronized (_sync)
              {
                try {
                    _logItemFreeList.clear ();
                } catch (NullPointerException nop) {
                }
            }
          }
}
