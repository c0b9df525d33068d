package purple;

import core.ObjectStoreException;

import java.net.InetAddress;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public abstract class CoreServiceImpl extends UnicastRemoteObject implements CoreService {
	static final long serialVersionUID = -6252612938610258312L;

	protected InetAddress _serviceAddress = null;

	protected String _serviceType = null;

	// Subclass constructor.
	public CoreServiceImpl(String serviceType) throws RemoteException, ObjectStoreException {
		_serviceType = serviceType;

		try {
			// The local host address decides later which requests are served locally, so failing
			// to get it aborts construction.
			_serviceAddress = InetAddress.getLocalHost();
		} catch (Exception e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}

	/**
	 * Implements CoreService.requestSession.
	 * <p>
	 * An empty server name or the address of this host yields a local session, as does
	 * a remote service that equals this one. Otherwise a session is requested from the
	 * remote service and wrapped in a proxy session.
	 */
	public CoreSession requestSession(String osServer) throws RemoteException {
		// Checked only with assertions enabled. Otherwise a null name raises a
		// NullPointerException, which reaches the caller wrapped in RemoteException.
		assert osServer != null;
		try {
			// An empty name means this host; any other name is resolved and may fail with
			// UnknownHostException.
			InetAddress osAddress = osServer.length() == 0 ? _serviceAddress : InetAddress.getByName(osServer);

			CoreSession theSession = null;

			if (_serviceAddress.equals(osAddress)) {
				theSession = CoreSessionFactory.getInstance().getCoreSession("Local", _serviceType);
			}
			else {
				CoreService theScriptServer = CoreServiceFactory.getInstance().getCoreService(osAddress.getHostName());
				// The name may resolve to a different address that still reaches this same
				// service. It is then served locally rather than proxied to itself.
				if (theScriptServer.equals(this)) {
					theSession = CoreSessionFactory.getInstance().getCoreSession("Local", _serviceType);
				}
				else {
					// Passing the remote host's own name lets that service take its local branch
					// when the name resolves to its own address.
					CoreSession theServerSession = theScriptServer.requestSession(osAddress.getHostName());
					theSession = CoreSessionFactory.getInstance().getCoreSession("Proxy", theServerSession, _serviceType);
				}
			}

			assert theSession != null;
			return theSession;
		}
		catch (RemoteException e) {
			// Remote failures pass through unchanged; all others are wrapped.
			throw e;
		}
		catch (Exception e) {
			throw new RemoteException(e.getMessage(), e);
		}
	}
}
