/*
 * Starts an RMI registry on port 9188 and binds a plain and an SSL core service to it. It first
 * gives the session factory an in-memory object store that holds a logging entry. Then, in the
 * same process, it acts as a client: it looks up one of the two services on localhost and opens a
 * session. It creates the named object and sets and reads back one attribute per NAME=VALUE
 * argument. At the end it releases the session and unexports the services and the registry.
 */
import core.ListElem;
import core.StringElem;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import logging.Logging;
import objstore.MemoryObjStore;
import purple.CoreObject;
import purple.CoreService;
import purple.CoreServiceFactory;
import purple.CoreServiceImpl;
import purple.CoreSession;
import purple.CoreSessionFactory;

/**
 * Does the host program's part for the core service (registry, object store
 * stand-in, services), then acts as a client. Arguments:
 * [--ssl] OBJECT NAME=VALUE...
 * sets each attribute on OBJECT and prints what is read back; --ssl goes
 * through the SSL service.
 */
public class CoreServiceExample {
	/**
	 * Built once per service type; main binds one instance for the default type and one for the
	 * SSL type.
	 */
	static class Service extends CoreServiceImpl {
		static final long serialVersionUID = 1L;

		Service(String serviceType) throws RemoteException {
			super(serviceType);
		}
	}

	public static void main(String[] args) throws Exception {
		// Index of the object id: for "--ssl printer a=1" it is 1, for "printer a=1" it is 0.
		boolean ssl = args.length > 0 && args[0].equals("--ssl");
		int first = ssl ? 1 : 0;
		// An object id is required; the NAME=VALUE pairs may be absent, in which case only the
		// object is created.
		if (args.length <= first) {
			System.err.println("Usage: CoreServiceExample [--ssl] OBJECT NAME=VALUE...");
			return;
		}

		// The host's part.
		Registry registry = LocateRegistry.createRegistry(9188);
		MemoryObjStore store = new MemoryObjStore();
		store.setAttribute("logging", new Logging());
		// Must come before any session is requested, because local sessions built by the factory
		// capture the store at their creation.
		CoreSessionFactory.getInstance().setObjStore(store);
		Service service = new Service(CoreServiceFactory.DEFAULT_SERVICE_TYPE);
		Service secureService = new Service(CoreServiceFactory.SECURE_SERVICE_TYPE);
		registry.rebind("CoreService", service);
		registry.rebind("CoreService3", secureService);

		// The client's part.
		CoreService coreService = ssl
				? CoreServiceFactory.getInstance().getCoreService("localhost", CoreServiceFactory.SECURE_SERVICE_TYPE)
				: CoreServiceFactory.getInstance().getCoreService("localhost");
		CoreSession session = coreService.requestSession("");
		String objectId = args[first];
		session.instantiate(objectId, "Example", new ListElem());
		CoreObject object = session.getObject(objectId);
		for (int i = first + 1; i < args.length; i++) {
			// The first '=' splits the argument, so "a=b=c" sets a to "b=c"; with no '=' the index
			// is -1 and substring throws, ending the run.
			int equals = args[i].indexOf('=');
			String name = args[i].substring(0, equals);
			object.setAttribute(name, new StringElem(args[i].substring(equals + 1)));
			// Reads the value back through the object rather than echoing the argument, so the
			// output shows what the store now holds.
			System.out.println(objectId + "." + name + " = " + object.getAttribute(name).stringValue());
		}

		session.releaseSession();
		// true forces the unexport even if calls are still in progress.
		UnicastRemoteObject.unexportObject(service, true);
		UnicastRemoteObject.unexportObject(secureService, true);
		UnicastRemoteObject.unexportObject(registry, true);
	}
}
