/*
 * Remote entry point that hands out a session for a named server.
 */
package purple;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface CoreService extends Remote {
	CoreSession requestSession(String osServer) throws RemoteException;
}
