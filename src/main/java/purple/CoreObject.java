/*
 * Holds an object id and the session it came from, and passes each method call, attribute access
 * and observer change to that session with the id filled in. References to sub-objects are built
 * by adding a dotted suffix to the id.
 */
package purple;

import core.Element;
import core.ListElem;

import java.rmi.RemoteException;

/**
 * A locally available reference to an object in the datastore. 
 */
public class CoreObject implements java.io.Serializable {
	private String _objectId;
	private CoreSession _coreSession;

	// Package-private constructor.
	CoreObject(String objectId, CoreSession coreSession) {
		_objectId = objectId;
		_coreSession = coreSession;
	}

	public String getId() {
		return _objectId;
	}

	public CoreSession getSession() {
		return _coreSession;
	}

	/**
	 * Gets a reference to a sub object contained within this one.
	 */
	public CoreObject getObject(String subObjectId) {
		// For example, id "a" with subObjectId "b" gives "a.b" on the same session. No call is
		// made here, so the datastore is not asked whether the sub-object exists.
		return new CoreObject(_objectId + '.' + subObjectId, _coreSession);
	}

	public Element callMethod(String methodName, ListElem args) throws RemoteException {
		return _coreSession.callMethod(_objectId, methodName, args);
	}

	public Element getAttribute(String attributeName) throws RemoteException {
		return _coreSession.getAttribute(_objectId, attributeName);
	}

	public void setAttribute(String attributeName, Element value) throws RemoteException {
		_coreSession.setAttribute(_objectId, attributeName, value);
	}

	public void addObserver(String eventName, CoreObserver coreObserver) throws RemoteException {
		_coreSession.addObserver(_objectId, eventName, coreObserver);
	}

	public void removeObserver(String eventName, CoreObserver coreObserver) throws RemoteException {
		_coreSession.removeObserver(_objectId, eventName, coreObserver);
	}
}
