/*
 * Checked exception through which LogWriter reports setup, write and leaf-attribute failures.
 */
package logging;

public class LogWriterException extends Exception {
    public LogWriterException() {
	super();
    }

    public LogWriterException(String msg) {
	super(msg);
    }
}
