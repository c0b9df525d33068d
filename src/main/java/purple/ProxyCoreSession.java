/*
 * Exported session that holds another CoreSession and hands each call to it unchanged. Results and
 * exceptions of that session come back to the caller as they are. Observer registrations are
 * therefore kept, and notifications sent, by the server session. Releasing the proxy releases the
 * server session as well.
 */
package purple;

import core.Element;
import core.ListElem;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 * An exported session that forwards every call to a session of another
 * service.
 */
class ProxyCoreSession extends UnicastRemoteObject implements CoreSession {
	static final long serialVersionUID = -4187739201573615530L;

	private final CoreSession _serverSession;

	ProxyCoreSession(CoreSession serverSession, RMIClientSocketFactory clientFactory, RMIServerSocketFactory serverFactory) throws RemoteException {
		// Port 0 lets the system pick the port; the factories come from the caller and are null
		// for the default sockets.
		super(0, clientFactory, serverFactory);
		_serverSession = serverSession;
	}

	/**
	 * Releases the server session first, then this proxy.
	 */
	public void releaseSession() throws RemoteException {
		// If the server session's release throws, the unexport below is skipped and this proxy
		// stays exported.
		_serverSession.releaseSession();
		unexportObject(this, true);
	}

	public CoreObject getObject(String objectId) throws RemoteException {
		// The object is bound to the proxy, not to the server session, so its calls pass through
		// here.
		return new CoreObject(objectId, this);
	}

	public Element callRule(String ruleName, ListElem arguments) throws RemoteException {
		return _serverSession.callRule(ruleName, arguments);
	}

	public Element callMethod(String objectId, String methodName, ListElem list) throws RemoteException {
		return _serverSession.callMethod(objectId, methodName, list);
	}

	public Element getAttribute(String objectId, String attributeName) throws RemoteException {
		return _serverSession.getAttribute(objectId, attributeName);
	}

	public Element getAttributes(String objectId, ListElem attributeNames) throws RemoteException {
		// The whole name list goes to the server session in one call rather than one call per
		// name.
		return _serverSession.getAttributes(objectId, attributeNames);
	}

	public void setAttribute(String objectId, String attributeName, Element value) throws RemoteException {
		_serverSession.setAttribute(objectId, attributeName, value);
	}

	public Element getAttribute(String attributeName) throws RemoteException {
		return _serverSession.getAttribute(attributeName);
	}

	public Element getAttributes(ListElem attributeNames) throws RemoteException {
		return _serverSession.getAttributes(attributeNames);
	}

	public void setAttribute(String attributeName, Element value) throws RemoteException {
		_serverSession.setAttribute(attributeName, value);
	}

	public void addObserver(String objectId, String eventName, CoreObserver observer) throws RemoteException {
		// The observer is registered with the server session, so events reach it from there and
		// not from this proxy.
		_serverSession.addObserver(objectId, eventName, observer);
	}

	public void removeObserver(String objectId, String eventName, CoreObserver observer) throws RemoteException {
		_serverSession.removeObserver(objectId, eventName, observer);
	}

	public void instantiate(String objectId, String collectionName, ListElem group) throws RemoteException {
		_serverSession.instantiate(objectId, collectionName, group);
	}
}
