/*
 * Base of this package's resource exceptions; extends ObjectStoreException, so callers catching
 * that also receive these.
 */
package device.lexNpaPrinter;

import core.ObjectStoreException;

public class ResourceManagementException extends ObjectStoreException
{
    static final long serialVersionUID = 3028265982915860016L;

    ResourceManagementException() { super(); }
    ResourceManagementException(String msg) { super(msg); }
}
