package purple;

import core.Element;
import core.ListElem;
import core.ObjectStoreException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A session against the object store, through which rules, methods and
 * attributes of stored objects are accessed.
 */
public interface CoreSession extends Remote {
    /**
     * As a Remote interface, every method declares RemoteException. Store operations may also
     * throw ObjectStoreException, which callers must handle separately from transport failures.
     */
    void releaseSession() throws RemoteException;

    /**
     * The returned CoreObject forwards its calls to a session using the given id. Its sub objects
     * extend that id with a dot, as in "a.b", and no validation of the id is done there.
     */
    public CoreObject getObject(String objectId) throws RemoteException;	
	/**
	 * Calls a rule in the object store with the given arguments.
	 */
	public Element callRule(String ruleName, ListElem arguments) throws RemoteException, ObjectStoreException;

	/**
	 * Calls the given method on the given object.
	 */
	public Element callMethod(String objectId, String methodName, ListElem list) throws RemoteException, ObjectStoreException;

	/**
	 * Gets an attribute of the given object.
	 */
	public Element getAttribute(String objectId, String attributeName) throws RemoteException,
			ObjectStoreException;

	/**
	 * Gets the values of the given attributes of the given object.
	 */
	public Element getAttributes(String objectId, ListElem attributeNames) throws RemoteException,
			ObjectStoreException;

	/**
	 * Sets an attribute value of the given object.
	 */
	public void setAttribute(String objectId, String attributeName, Element value)
			throws RemoteException, ObjectStoreException;

	/**
	 * Gets an attribute that is not bound to a particular object.
	 */
	public Element getAttribute(String attributeName) throws RemoteException, ObjectStoreException;

	/**
	 * Gets the values of the given attributes that are not bound to a particular object.
	 */
	public Element getAttributes(ListElem attributeNames) throws RemoteException, ObjectStoreException;

	/**
	 * Sets an attribute value that is not bound to a particular object.
	 */
	public void setAttribute(String attributeName, Element value) throws RemoteException,
			ObjectStoreException;

	/**
	 * Adds a callback object which will be notified when a given event occurs in
	 * the datastore.
	 */
	public void addObserver(String objectId, String eventName, CoreObserver observer) throws RemoteException, ObjectStoreException;

	/**
	 * Removes a callback object from those to be notified when a given event
	 * occurs in the datastore.
	 */
	public void removeObserver(String objectId, String eventName, CoreObserver observer) throws RemoteException, ObjectStoreException;

	/** Creates a new instance of a collection */
	public void instantiate(String objectId, String collectionName, ListElem group) throws RemoteException, ObjectStoreException;
}
