package purple;

import core.Element;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The interface that implements datastore event callbacks to local objects.
 */
public interface CoreObserver extends Remote {
	/**
	 * Called on the observer, possibly from another JVM, when eventName occurs for objectId.
	 */
	void event(String objectId, String eventName, Element eventData)
			throws RemoteException;
}
