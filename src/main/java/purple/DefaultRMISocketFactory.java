package purple;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

/**
 * Socket factory for RMI on plain sockets; the SSL factories in purple.ssl
 * override one of its methods each.
 */
public class DefaultRMISocketFactory extends RMISocketFactory {
	public DefaultRMISocketFactory() {
		super();
	}

	public Socket createSocket(String host, int port) throws IOException {
		return new Socket(host, port);
	}

	public ServerSocket createServerSocket(int port) throws IOException {
		return new ServerSocket(port);
	}
}
