/*
 * Lazily creates one shared factory that reads client properties, picks a Factory implementation
 * by class name from them, and passes each getCoreService overload on to it. The default RMI
 * implementation fills in a configured registry port and service name, then looks the service up
 * in the RMI registry.
 */
package purple;

import java.rmi.Naming;
import java.util.Properties;

import util.ResourceLoader;

/**
 * A factory for CoreServices. A CoreService is a service that produces
 * CoreSessions.
 */
public class CoreServiceFactory {
	/** Local service type */
	public static final String DEFAULT_SERVICE_TYPE = "CoreServiceLocal";

	/** SSL encrypted service type */
	public static final String SECURE_SERVICE_TYPE = "SSLCoreService";

	private static CoreServiceFactory _coreServiceFactory;
	private Factory _factoryImpl;
	private Properties _properties = new Properties();

	private CoreServiceFactory() {
		try {
			// If the properties resource fails to load, the exception is printed and the empty
			// Properties from the field initializer is kept, so every setting falls back to its
			// default.
			_properties = ResourceLoader.getProperties("mvclient.properties");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String factoryStr = _properties.getProperty("core.service.factory.class", "purple.CoreServiceFactory$RmiFactory");
		try {
			// Any failure to load or instantiate the named class falls back to RmiFactory,
			// including a class that does not implement Factory. The class needs an accessible
			// no-argument constructor for newInstance.
			Class factoryClass = Class.forName(factoryStr);
			_factoryImpl = (Factory) factoryClass.newInstance();
		} catch (Exception e) {
			_factoryImpl = new RmiFactory();
		}
		// initialize must run before any getCoreService call, because RmiFactory reads its port
		// and service name only here.
		_factoryImpl.initialize(_properties);
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public synchronized static CoreServiceFactory getInstance() {
		if (_coreServiceFactory == null) {
			_coreServiceFactory = new CoreServiceFactory();
		}

		return _coreServiceFactory;
	}

	public CoreService getCoreService(String serverName) throws Exception {
		return _factoryImpl.getCoreService(serverName);
	}

	public CoreService getCoreService(String serverName, int port) throws Exception {
		return _factoryImpl.getCoreService(serverName, port);
	}

	public CoreService getCoreService(String serverName, String serviceName) throws Exception {
		return _factoryImpl.getCoreService(serverName, serviceName);
	}

	public CoreService getCoreService(String serverName, int port, String serviceName) throws Exception {
		return _factoryImpl.getCoreService(serverName, port, serviceName);
	}

	public interface Factory {
		public void initialize(Properties p);

		public CoreService getCoreService(String serverName) throws Exception;

		public CoreService getCoreService(String serverName, int port) throws Exception;

		public CoreService getCoreService(String serverName, String serviceName) throws Exception;

		public CoreService getCoreService(String serverName, int port, String serviceName) throws Exception;
	}

	/**
	 * Factory for the default RMI implementation.
	 */
	static class RmiFactory implements Factory {
		private Properties _properties;
		private String _serviceName;
		private int _rmiPort;

		public RmiFactory() {
		}

		public void initialize(Properties p) {
			_properties = p;
			try {
				// A missing or non-numeric rmi.registry.port makes parseInt throw, so the port
				// falls back to 9188.
				_rmiPort = Integer.parseInt(_properties.getProperty("rmi.registry.port"));
			} catch (Exception e) {
				_rmiPort = 9188;
			}

			_serviceName = _properties.getProperty("core.service.name", "CoreService");
		}

		/**
		 * Get a reference to the CoreService running on the default RMI port.
		 */
		public CoreService getCoreService(String serverName) throws Exception {
			return getCoreService(serverName, _rmiPort);
		}

		/**
		 * Get a reference to the CoreService running on the given port.
		 */
		public CoreService getCoreService(String serverName, int port) throws Exception {
			return getCoreService(serverName, port, null);
		}

		public CoreService getCoreService(String serverName, String serviceType) throws Exception {
			return getCoreService(serverName, _rmiPort, serviceType);
		}

		public CoreService getCoreService(String serverName, int port, String serviceType) throws Exception {
			return (CoreService) Naming.lookup("rmi://" + serverName + ":" + port + "/"
					+ getServiceName(serviceType));
		}

		private String getServiceName(String serviceType) {
			// Only the SSL service type changes the name for this lookup; null or any other type
			// gives the default one.
			if (serviceType != null && serviceType.equals(SECURE_SERVICE_TYPE)) {
				return _properties.getProperty("core.sslservice.name", "CoreService3");
			}
			return _serviceName;
		}
	}
}
