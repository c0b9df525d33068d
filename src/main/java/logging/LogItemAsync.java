package logging;

import java.util.LinkedList;

/**
 *  This class provides methods implemented by classes that have handlers for
 * LogItem objects.  It is responsible for the processing aspects for printing
 * LogItem objects that come from an asynchronous
 * thread.
 */
public final class LogItemAsync implements LogItemHandler {
  
  /**
    * Reference to LogItemHandler, utilized by all descendants to form
    * a recursive definition of handlers, ultimately delegating to a
    * terminal LogItemHandler that performs the ultimate logging task.
    */
  LogItemHandler _next = null;
  
  /**
    * List container that implements a FIFO queue mechanism for logItems that enter
    * the queue asynchronously through the logItemAsync object.
    */
  final LinkedList _logItemQueue = new LinkedList();
  /**
   * Started by either constructor, so every instance owns a running thread until cleanup.
   */
  private final LogItemQueueThread _logItemQueueThread =
    new LogItemQueueThread();
  
  /**
    * Lock guarding the queue and the processing flag.
    */
  final Object _sync = new Object();
  boolean _stillProcessing = true;

  
  /**
    * Basic Ctor.
    */
  public LogItemAsync() {
      _stillProcessing = true;
      _logItemQueueThread.setName("LogItemHandlerThread");
      _logItemQueueThread.start();
  }

  /**
    * Same as the basic Ctor; the flag is ignored.
    */
  public LogItemAsync(boolean start) {
      _stillProcessing = true;
      _logItemQueueThread.setName("LogItemHandlerThread");
      _logItemQueueThread.start();
  }

  /**
    * Single function that is used to satify pattern-chaining.
    */
  public void add(LogItemHandler logHndlr){
    // A NullPointerException marks the end of the chain, so the handler is appended at the tail.
    try{
    _next.add(logHndlr);
    }
    catch (NullPointerException npe){
      _next = logHndlr;
    }
  }

  /**
    * Queues the LogItem for the handler thread, which passes it to the
    * next handler.
    *
    * @param    li         LogItem object to be queued.
    */
  public void write(LogItem li) {
    synchronized (_sync) {
      // addFirst here and getLast in the thread keep items in arrival order.
      _logItemQueue.addFirst(li);
      _sync.notifyAll();
    }
  }



  /**
    * Stops the handler thread after it has written the items still in the queue
    * and waits for it to finish.
    */
  public void cleanup() {
    
    synchronized (_sync) {
      // The thread writes whatever is still queued and cleans up the next handler; join waits for
      // that.
      _stillProcessing = false;
      _sync.notifyAll();
    }
    
    try {
      _logItemQueueThread.join();
    } catch (InterruptedException e) {
      System.err.println("InterruptedException in LogItemAsync's cleanup().");
    }

  }

  //inner class that drains the queue into the next handler
  final private class LogItemQueueThread extends Thread {
    LinkedList tmplogItemQueue;
      
    public void run() {
        while(_stillProcessing){
            synchronized (_sync) {
              while (_logItemQueue.isEmpty() && _stillProcessing) {
                try {
                  _sync.wait();
                } catch (InterruptedException e) {
                  // An interrupt ends processing in the same way as cleanup.
                  _stillProcessing = false;
                }
              }
              // Takes the batch under the lock and writes it outside, so callers of write are not
              // blocked by the next handler.
              tmplogItemQueue = (LinkedList)_logItemQueue.clone();
              _logItemQueue.clear();
            }

          while(!tmplogItemQueue.isEmpty()){
              LogItem ldi = (LogItem)tmplogItemQueue.getLast();
              tmplogItemQueue.removeLast();
              try{
                _next.write(ldi);
              }
              catch(NullPointerException e){
                System.err.println("LogItemHandler reference is null in LogItemAsync when logging data.");
              }
              catch(Exception e){
                e.printStackTrace();
              }
              // The item goes back to the pool even when writing failed, so callers must not use
              // it after write.
              LogItemPool.addLogItemToList(ldi);
          }
        }
        
        // Items queued after the last batch are written under the lock before the next handler is
        // cleaned up.
        synchronized (_sync) {
            while(!_logItemQueue.isEmpty()){
                LogItem ldi = (LogItem)_logItemQueue.getLast();
                _logItemQueue.removeLast();
                try{
                  _next.write(ldi);
                }
                catch(NullPointerException e){
                  System.err.println("LogItemHandler reference is null in LogItemAsync.");
                }
                catch(Exception e){
                  e.printStackTrace();
                }
                LogItemPool.addLogItemToList(ldi);
             }
         try {
            _next.cleanup();
          } catch (Exception e) {
            System.err.println(e.getMessage());
          }
       }
   }
               
  }
}
