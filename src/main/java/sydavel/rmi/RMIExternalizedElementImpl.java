/*
 * A base for server-side nodes of the remote element tree; the UnicastRemoteObject constructor
 * exports each instance as it is created.
 */
package sydavel.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public abstract class RMIExternalizedElementImpl extends UnicastRemoteObject
    implements RMIExternalizedElement
  {
    public RMIExternalizedElementImpl() throws RemoteException
      {
      }    
  }
