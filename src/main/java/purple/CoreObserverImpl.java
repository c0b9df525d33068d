/*
 * Abstract base that exports a datastore event observer over RMI as soon as it is constructed, so
 * subclasses only have to handle events.
 */
package purple;

import core.Element;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * Base class for exported datastore event observers.
 */
public abstract class CoreObserverImpl extends UnicastRemoteObject implements CoreObserver {
	static final long serialVersionUID = -1649703469672548709L;

	protected CoreObserverImpl() throws RemoteException {
		super();
	}

	protected CoreObserverImpl(RMIClientSocketFactory clientFactory, RMIServerSocketFactory serverFactory) throws RemoteException {
		// Port 0 lets RMI choose any free port, while the given socket factories decide how
		// connections are made and accepted.
		super(0, clientFactory, serverFactory);
	}

	public abstract void event(String objectId, String eventName, Element eventData) throws RemoteException;
}
