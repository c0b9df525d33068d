/*
 * Declares a remote, read-only view of an element tree: each node reports leaf and meta status,
 * its name, a representation and its children as further remote nodes.
 */
package sydavel.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public abstract interface RMIExternalizedElement
    extends Remote
{
    public abstract boolean isLeaf()
        throws RemoteException;

    public abstract boolean isMetaElement()
        throws RemoteException;

    public abstract String getElementName()
        throws RemoteException;

    public abstract String getRepresentation()
        throws RemoteException;

    public abstract RMIExternalizedElement[] getChildren()
        throws RemoteException;
}
