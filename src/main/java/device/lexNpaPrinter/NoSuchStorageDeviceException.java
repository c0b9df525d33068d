/*
 * Checked exception for a storage device that does not exist, under ResourceManagementException;
 * package-private constructors.
 */
package device.lexNpaPrinter;

public class NoSuchStorageDeviceException extends ResourceManagementException
{
    static final long serialVersionUID = -2734457285464271489L;

    NoSuchStorageDeviceException() { super(); }
    NoSuchStorageDeviceException(String msg) { super(msg); }
}
