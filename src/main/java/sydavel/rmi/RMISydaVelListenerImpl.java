/*
 * A base for exported listener callbacks; the UnicastRemoteObject constructor exports each
 * instance as it is created.
 */
package sydavel.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public abstract class RMISydaVelListenerImpl
    extends UnicastRemoteObject
    implements RMISydaVelListener
{
    public RMISydaVelListenerImpl()
        throws RemoteException
    {
    }
}
