/*
 * Checked exception for a missing alert, a ResourceManagementException built only within its
 * package.
 */
package device.lexNpaPrinter;

public class MissingAlertException extends ResourceManagementException
{
    static final long serialVersionUID = 3439510767170008870L;

    MissingAlertException() { super(); }
    MissingAlertException(String msg) { super(msg); }
}
