/*
 * Serves one RMI-exported session whose calls go straight to the object store it was given.
 * Attribute calls come in an object-level form, naming an object id, and a store-level form. All
 * instances in the process share one static observer table. addObserver and removeObserver keep a
 * list per object id and event name in it. The object-level setAttribute writes the store first
 * and then tells the list registered under that object and attribute name.
 */
package purple;

import core.Element;
import core.ListElem;
import core.ObjStore;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import logging.Severity;
import logging.log;

/**
 * An exported session that works directly on the object store of this host.
 */
class LocalCoreSession extends UnicastRemoteObject implements CoreSession {
	static final long serialVersionUID = 3207409542911381574L;

	/**
	 * Observers of every local session, a Vector of CoreObservers under the key
	 * made of the object id and the event name.
	 */
	private static final Hashtable _observers = new Hashtable();

	private final ObjStore _objStore;

	/**
	 * Client and server factories both null when the factory sees a non-SSL service type.
	 */
	LocalCoreSession(ObjStore objStore, RMIClientSocketFactory clientFactory, RMIServerSocketFactory serverFactory) throws RemoteException {
		// Port 0 lets the system pick the port; null factories mean the default sockets.
		super(0, clientFactory, serverFactory);
		_objStore = objStore;
	}

	public void releaseSession() throws RemoteException {
		// true unexports even while calls are pending; observers this session registered stay in
		// the shared table.
		unexportObject(this, true);
	}

	public CoreObject getObject(String objectId) throws RemoteException {
		return new CoreObject(objectId, this);
	}

	public Element callRule(String ruleName, ListElem arguments) throws RemoteException {
		return _objStore.callRule(ruleName, arguments);
	}

	public Element callMethod(String objectId, String methodName, ListElem list) throws RemoteException {
		return _objStore.callMethod(objectId, methodName, list);
	}

	public Element getAttribute(String objectId, String attributeName) throws RemoteException {
		return _objStore.getAttribute(objectId, attributeName);
	}

	public Element getAttributes(String objectId, ListElem attributeNames) throws RemoteException {
		ListElem result = new ListElem();
		// Each child's string value is used as an attribute name; the result has one entry per
		// name, in the same order, e.g. names [a, b] give [value of a, value of b].
		Enumeration names = attributeNames.getChildren();
		while (names.hasMoreElements()) {
			result.add(_objStore.getAttribute(objectId, ((Element) names.nextElement()).stringValue()));
		}
		return result;
	}

	/**
	 * Observers of the attribute are told after the store is set. One that
	 * cannot be reached is logged and the rest are still told.
	 */
	public void setAttribute(String objectId, String attributeName, Element value) throws RemoteException {
		_objStore.setAttribute(objectId, attributeName, value);

		// A fresh key Vector finds the stored list because Vector equality and hash compare the
		// elements.
		Vector observers = (Vector) _observers.get(key(objectId, attributeName));
		if (observers == null)
			return;
		// Walks a copy so that observers added or removed while notifying do not disturb this
		// loop.
		Enumeration e = ((Vector) observers.clone()).elements();
		while (e.hasMoreElements()) {
			try {
				((CoreObserver) e.nextElement()).event(objectId, attributeName, value);
			} catch (RemoteException ex) {
				// Only RemoteException is caught; any other exception from an observer ends the
				// loop and reaches the caller.
				log.dump("purple", Severity.WARNING, "Unable to notify an observer of " + objectId + " " + attributeName, ex);
			}
		}
	}

	public Element getAttribute(String attributeName) throws RemoteException {
		return _objStore.getAttribute(attributeName);
	}

	public Element getAttributes(ListElem attributeNames) throws RemoteException {
		ListElem result = new ListElem();
		Enumeration names = attributeNames.getChildren();
		while (names.hasMoreElements()) {
			result.add(_objStore.getAttribute(((Element) names.nextElement()).stringValue()));
		}
		return result;
	}

	/**
	 * Store-level writes notify no observers.
	 */
	public void setAttribute(String attributeName, Element value) throws RemoteException {
		_objStore.setAttribute(attributeName, value);
	}

	public void addObserver(String objectId, String eventName, CoreObserver observer) throws RemoteException {
		// The get-then-put is locked so two first registrations for the same key cannot each
		// create a list and lose one.
		synchronized (_observers) {
			Vector observers = (Vector) _observers.get(key(objectId, eventName));
			if (observers == null) {
				observers = new Vector();
				_observers.put(key(objectId, eventName), observers);
			}
			// Duplicates are kept, so an observer added twice is told twice; removeElement drops
			// only the first occurrence.
			observers.addElement(observer);
		}
	}

	public void removeObserver(String objectId, String eventName, CoreObserver observer) throws RemoteException {
		Vector observers = (Vector) _observers.get(key(objectId, eventName));
		// Lists left empty stay in the table.
		if (observers != null)
			observers.removeElement(observer);
	}

	public void instantiate(String objectId, String collectionName, ListElem group) throws RemoteException {
		// The store's instantiate result is saved as a store-level attribute named by the object
		// id.
		_objStore.setAttribute(objectId, _objStore.instantiate(collectionName, group));
	}

	/**
	 * Key for the observer table, e.g. ("printer", "status"), compared by contents.
	 */
	private static Vector key(String objectId, String eventName) {
		Vector key = new Vector(2);
		key.addElement(objectId);
		key.addElement(eventName);
		return key;
	}
}
