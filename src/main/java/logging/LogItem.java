package logging;

import java.util.Calendar;

/**
 * LogItem objects are processed along the "chain"
 * of LogItemHandlers.  The default is to allow objects as the
 * message, and outline the processing of the LogItem to the destination
 * location.
*/

public class LogItem
{

  /**
   * Initial capacity of the category, thread name and label buffers.
   */
  public static final int _DEFAULT_BUFFER_SIZE = 256;

  private Object _message;
  
  /**
    * User defined serializable object that can be
    * converted to a byte array (with a simple typecast) or
    * optionally, a String representation (by calling
    * the Object.toString() method).
    */
  private Object _serializableObject;
  
  /**
    * Message severity.
    */

  private Severity _severity;
  /**
    * Message category, with words delimited by dots -
    *     e.g., error.update.name
    */

  private StringBuffer _category;

  public StringBuffer _label;

  /**
    * Name of the thread in which this LogItem object was asserted (aka a message source).
    */

  public StringBuffer _threadName;

  /**
    * Date and time when this LogItem object was asserted.
    */

  private Calendar _date;

  /**
    * Discovery rule id.
    */
  private String _discoveryId = null;


  /**
    *  Basic Ctor.
    */

  public LogItem(){
    _category = new StringBuffer(_DEFAULT_BUFFER_SIZE);
    _threadName = new StringBuffer(_DEFAULT_BUFFER_SIZE);
    _label = new StringBuffer(_DEFAULT_BUFFER_SIZE);
    _label.setLength(0);
    // The default label is 14 chars wide, matching the field labels LogFile prints.
    _label.append("Message:      ");
  }

  /**
    * Returns an opaque reference to meaningful message.
    */

  public Object getMessage(){
    return _message;

  }

  /**
    * Sets the logging data.
    */

  public  void setMessage(Object message) {
    _message = message;

  }

   /**
    * Sets the message object to null.
    */

  public void resetMessage() {
    _message = null;
  }


  /**
    * Returns an user defined serializable object that can be
    * converted to a byte array (with a simple typecast) or
    * optionally, a String representation (by calling
    * the Object.toString() method).
    */

  public Object getSerializableObject() {
    return _serializableObject;

  }

  /**
    * Adds an user defined serializable object that can be
    * converted to a byte array (with a simple typecast) or
    * optionally, a String representation (by calling
    * the Object.toString() method).
    *  Note: this can be used by log items to provide
    * arbitrary log details, such as a byte array or a
    * throwable object.
    */

  public void setSerializableObject(Object serializable) {
    _serializableObject = serializable;
  }

/**
    * Sets the serializable objects to null.
    */

  public void resetSerializableObject() {
    _serializableObject = null;
  }

  /**
    * Returns the label.
    */

  public String getLabel() {
    return _label.toString();
  }

  /**
    * Sets the label.  If null parameter is passed to this function, label is
    * set to default value "Message:      ".
    */
  public void setLabel(String label) {
    // A null label restores the default "Message:      ".
    if (null == label){
      _label.setLength(0);
      _label.append("Message:      ");
    } else {
      _label.setLength(0);
      _label.append(label);
    }
  }

   /**
    * Sets the label to default value "Message:      ".
    */

  public void resetLabel() {
    _label.setLength(0);
    _label.append("Message:      ");
  }

  /**
    * Returns the message's category, with words delimited by dots -
    *    e.g., error.update.name
    */

  public  String getCategory(){
    return _category.toString();

  }

  /**
    * Appends to the category.
    */

  public  void setCategory( String category ) {
    // Appends rather than replaces; call resetCategory first when reusing an item.
    _category.append(category);
  }

  /**
    * Clears the category.
    */

  public void resetCategory() {
    _category.setLength(0);
  }

  /**
    * Returns the message severity.
    */

  public Severity getSeverity(){
    return _severity;
  }

  /**
    * Sets the severity.
    */

  public void setSeverity(Severity sev) {
    _severity = sev;
  }

  /**
    * Gets the name of the thread in which this event instance was created.
    */

  public  String getThreadName(){
    return _threadName.toString();
  }

  /**
    * Appends to the name of the thread posting this event.
    */

  public  void setThreadName(String threadName) {
    // Appends rather than replaces; call resetThreadName first when reusing an item.
    _threadName.append(threadName);
  }

  /**
    * Clears the thread name.
    */

  public void resetThreadName() {
    _threadName.setLength(0);
  }

  /**
    * Retrieves the date (and time) when this event instance was created.
    */

  public String getDate(){
    // setDate must be called first, since _date starts as null.
    return _date.getTime().toString();
  }

  /**
    * Sets the date when this event instance was created.
    */

  public  void setDate(Calendar date) {
    _date = date;
  }

  /**
  * Returns the discovery rule Id associated with this log item.
  */

  public String getDiscoveryId() {
    return _discoveryId;
  }

  /**
  * Sets the discovery rule Id associated with this log item.
  */

  public void setDiscoveryId(String discoveryId) {
    _discoveryId = discoveryId;
  }

  /**
    * Returns the printable version of this item.
    */

  public String toString() {
    // Requires the message and date to be set, or this throws NullPointerException.
    return "Message " + getMessage().toString() +
      ", Category " + getCategory() +
      ", ThreadName " + getThreadName() +
      ", " + getSeverity() +
      ", Date " + getDate();
  }

}
