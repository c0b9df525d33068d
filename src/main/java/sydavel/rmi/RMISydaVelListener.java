/*
 * Declares a remote callback that receives named notifications carrying a StringElem and an
 * argument, or a remote element tree to write.
 */
package sydavel.rmi;

import core.StringElem;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface RMISydaVelListener
        extends Remote
{

    public void notify(String name, StringElem element, Object argument)
            throws RemoteException;

    public void writeExternalizedElement(RMIExternalizedElement element)
            throws RemoteException;
}
