package purple;

import core.ObjStore;

import java.rmi.RemoteException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;

import purple.ssl.RMISSLClientSocketFactory;
import purple.ssl.RMISSLServerSocketFactory;

/**
 * A factory for CoreSessions. A "Local" session works on the object store that
 * the program running the service hands in; a "Proxy" session forwards to a
 * session of another service.
 */
public class CoreSessionFactory {
	/**
	 * Created on the first getInstance call and guarded by that method's lock.
	 */
	private static CoreSessionFactory _coreSessionFactory;

	private ObjStore _objStore;

	private CoreSessionFactory() {
	}

	public synchronized static CoreSessionFactory getInstance() {
		if (_coreSessionFactory == null) {
			_coreSessionFactory = new CoreSessionFactory();
		}

		return _coreSessionFactory;
	}

	/**
	 * Sets the object store that later local sessions work on.
	 */
	public void setObjStore(ObjStore objStore) {
		_objStore = objStore;
	}

	public CoreSession getCoreSession(String type, String serviceType) throws RemoteException {
		return getCoreSession(type, null, serviceType);
	}

	/**
	 * Sessions of the SSL service type are exported on SSL sockets, all others on
	 * the default sockets. An unknown type gives null.
	 */
	public CoreSession getCoreSession(String type, CoreSession serverSession, String serviceType) throws RemoteException {
		RMIClientSocketFactory clientFactory = null;
		RMIServerSocketFactory serverFactory = null;

		if (CoreServiceFactory.SECURE_SERVICE_TYPE.equals(serviceType)) {
			clientFactory = RMISSLClientSocketFactory.getInstance();
			serverFactory = RMISSLServerSocketFactory.getInstance();
		}

		if ("Local".equals(type)) {
			return new LocalCoreSession(_objStore, clientFactory, serverFactory);
		}
		else if ("Proxy".equals(type)) {
			return new ProxyCoreSession(serverSession, clientFactory, serverFactory);
		}
		return null;
	}
}
