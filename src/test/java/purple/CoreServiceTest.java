/*
 * Runs the core service over real RMI inside one JVM. Setup exports a registry and two services
 * once, a plain one and a secure one. Both are backed by an in-memory object store that is seeded
 * with a logging rule and a "printer" map holding a Describe operation. Tests get sessions either
 * through CoreServiceFactory lookups of "localhost" or straight from a service instance. They then
 * set and read attributes, call methods and rules, register observers and release sessions. The
 * static registry and services, and the store installed in the CoreSessionFactory singleton, are
 * shared by every test.
 */
package purple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import core.Element;
import core.IntegerElem;
import core.ListElem;
import core.MapElem;
import core.OperationElem;
import core.StringElem;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import logging.Logging;
import objstore.MemoryObjStore;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import purple.ssl.RMISSLClientSocketFactory;

/**
 * The core service as a host runs it: one registry on the factory's default port for this JVM.
 */
public class CoreServiceTest {
	/**
	 * Lets the test build a service of a chosen service type without any other setup.
	 */
	static class Service extends CoreServiceImpl {
		static final long serialVersionUID = 1L;

		Service(String serviceType) throws RemoteException {
			super(serviceType);
		}
	}

	/** A method that names its object and its first argument. */
	static class Describe extends OperationElem {
		static final long serialVersionUID = 1L;

		public Element eval(Element p_this, ListElem p_args) {
			return new StringElem(p_this.getName() + ":" + p_args.getChild(0).stringValue());
		}
	}

	/**
	 * Records each event as "objectId eventName data". When built with fails set, every event
	 * throws RemoteException instead, standing for an observer that cannot be reached.
	 */
	static class Recorder extends CoreObserverImpl {
		static final long serialVersionUID = 1L;
		final Vector _events = new Vector();
		final boolean _fails;

		Recorder(boolean fails) throws RemoteException {
			_fails = fails;
		}

		public void event(String objectId, String eventName, Element eventData) throws RemoteException {
			if (_fails)
				throw new RemoteException("observer gone");
			_events.add(objectId + " " + eventName + " " + eventData.stringValue());
		}
	}

	/**
	 * Created once in startServices and unexported in stopServices, so all tests talk to the same
	 * exported objects.
	 */
	private static Registry _registry;
	private static Service _service;
	private static Service _secureService;

	@BeforeClass
	public static void startServices() throws Exception {
		_registry = LocateRegistry.createRegistry(9188);
		MemoryObjStore store = new MemoryObjStore();
		store.setAttribute("logging", new Logging());
		// The "describe" entry of the printer map is the operation, so callMethod("describe", ...)
		// on printer runs Describe.eval with printer as p_this.
		store.setAttribute("printer", new MapElem().add("describe", new Describe()));
		// The store is installed before either service exists, so that sessions from both services
		// read and write it.
		CoreSessionFactory.getInstance().setObjStore(store);
		_service = new Service(CoreServiceFactory.DEFAULT_SERVICE_TYPE);
		_secureService = new Service(CoreServiceFactory.SECURE_SERVICE_TYPE);
		// rebind replaces any earlier binding of the same name in this registry instead of
		// failing.
		_registry.rebind("CoreService", _service);
		_registry.rebind("CoreService3", _secureService);
	}

	@AfterClass
	public static void stopServices() throws Exception {
		// Forced unexport also frees the registry port, so a later createRegistry on it in this
		// JVM does not fail.
		UnicastRemoteObject.unexportObject(_service, true);
		UnicastRemoteObject.unexportObject(_secureService, true);
		UnicastRemoteObject.unexportObject(_registry, true);
	}

	@Test
	public void sessionSetsGetsAndCallsThroughTheService() throws Exception {
		CoreSession session = CoreServiceFactory.getInstance().getCoreService("localhost").requestSession("");
		CoreObject printer = session.getObject("printer");
		printer.setAttribute("name", new StringElem("lobby"));
		assertEquals("lobby", printer.getAttribute("name").stringValue());
		// Describe joins the object name and its first argument, so "printer" and 7 give
		// "printer:7".
		assertEquals("printer:7", printer.callMethod("describe", new ListElem().add(7)).stringValue());
		ListElem levels = (ListElem) session.callRule("logging", new ListElem().add("getPossibleLevels"));
		// Only the fourth level name returned by the logging rule is checked.
		assertEquals("Severity.INFORMATION", levels.getChild(3).stringValue());

		session.releaseSession();
		try {
			// A released session's objects are expected to fail with NoSuchObjectException, the
			// RMI error for a call to an object that is no longer exported.
			printer.getAttribute("name");
			fail("a released session still answers");
		} catch (NoSuchObjectException expected) {
		}
	}

	@Test
	public void anotherHostIsReachedThroughAProxySession() throws Exception {
		byte[] address = InetAddress.getLoopbackAddress().getAddress();
		do {
			address[3]++;
		} while (InetAddress.getByAddress(address).equals(InetAddress.getLocalHost()));

		Service other = new Service(CoreServiceFactory.DEFAULT_SERVICE_TYPE);
		try {
			// A non-empty host that is not this one makes the service hand back a ProxyCoreSession
			// that forwards calls to that host.
			CoreSession proxy = other.requestSession(InetAddress.getByAddress(address).getHostAddress());
			assertTrue(proxy instanceof ProxyCoreSession);
			proxy.getObject("printer").setAttribute("via", new StringElem("proxy"));

			CoreSession local = _service.requestSession("");
			assertTrue(local instanceof LocalCoreSession);
			// The value written through the proxy is seen by a local session on the shared store,
			// so the proxy did reach this machine's service.
			assertEquals("proxy", local.getAttribute("printer", "via").stringValue());
			local.releaseSession();
			proxy.releaseSession();
		} finally {
			UnicastRemoteObject.unexportObject(other, true);
		}
	}

	@Test
	public void observersAreToldAcrossRmiUntilRemoved() throws Exception {
		CoreSession session = CoreServiceFactory.getInstance().getCoreService("localhost").requestSession("");
		session.instantiate("tray", "Tray", new ListElem().add("A4"));
		CoreObject tray = session.getObject("tray");
		Recorder failing = new Recorder(true);
		Recorder recorder = new Recorder(false);
		// The failing observer is added first. The recorder still getting the event shows that one
		// unreachable observer does not stop notification of the others.
		tray.addObserver("level", failing);
		tray.addObserver("level", recorder);

		tray.setAttribute("level", new IntegerElem(5));
		assertEquals("[tray level 5]", recorder._events.toString());
		tray.removeObserver("level", recorder);
		tray.setAttribute("level", new IntegerElem(6));
		// After removeObserver the second change to level is not recorded, so the count stays at
		// 1.
		assertEquals(1, recorder._events.size());

		ListElem values = (ListElem) session.getAttributes("tray", new ListElem().add("class").add("level"));
		assertEquals("Tray", values.getChild(0).stringValue());
		assertEquals(6, values.getChild(1).intValue());
		values = (ListElem) session.getAttributes(new ListElem().add("tray.args.0").add("tray.class"));
		assertEquals("A4", values.getChild(0).stringValue());
		assertEquals("Tray", values.getChild(1).stringValue());
		session.releaseSession();
		// The recorders are exported RMI objects, so they are unexported here to keep them from
		// outliving the test.
		UnicastRemoteObject.unexportObject(failing, true);
		UnicastRemoteObject.unexportObject(recorder, true);
	}

	@Test
	public void secureServiceHandsOutSessionsOverTls() throws Exception {
		CoreService secure = CoreServiceFactory.getInstance().getCoreService("localhost", CoreServiceFactory.SECURE_SERVICE_TYPE);
		CoreSession session = secure.requestSession("");
		// The stub's text names its client socket factory, so this checks that the session was
		// handed out over the TLS socket factory.
		assertTrue(session.toString().contains(RMISSLClientSocketFactory.class.getName()));
		session.setAttribute("secret", new StringElem("kept"));
		assertEquals("kept", session.getAttribute("secret").stringValue());
		session.releaseSession();

		// A secure lookup must not turn later plain lookups to the secure service.
		assertFalse(CoreServiceFactory.getInstance().getCoreService("localhost").equals(secure));

		// Binding a port and closing it leaves a port where nothing listens. createSocket must
		// then throw IOException rather than return a socket.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		try {
			RMISSLClientSocketFactory.getInstance().createSocket("localhost", closed.getLocalPort());
			fail("no failure from a refused connection");
		} catch (IOException expected) {
		}
	}
}
