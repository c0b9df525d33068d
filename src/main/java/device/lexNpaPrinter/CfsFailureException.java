/*
 * Checked exception for a CFS failure, a kind of ResourceManagementException; construction is
 * package-private.
 */
package device.lexNpaPrinter;

public class CfsFailureException extends ResourceManagementException
{
    static final long serialVersionUID = -9093199226472515636L;

    CfsFailureException() { super(); }
    CfsFailureException(String msg) { super(msg); }
}
