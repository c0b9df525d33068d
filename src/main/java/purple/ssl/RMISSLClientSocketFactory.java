/*
 * Opens RMI client sockets over SSL/TLS that trust only the certificates in a JKS store loaded
 * through ResourceLoader from security/mvpcacerts. Each createSocket call builds its own
 * SSLContext and trust setup before connecting, so nothing is cached between calls. getInstance
 * hands out one shared factory made when the class loads.
 */
package purple.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import purple.DefaultRMISocketFactory;

import util.ResourceLoader;

public class RMISSLClientSocketFactory extends DefaultRMISocketFactory implements Serializable {
    private static final String TRACE_KEY = "purple.ssl";
    
    /**
     * Built once at class load; getInstance returns this same object.
     */
    protected static final RMISocketFactory _instance = new RMISSLClientSocketFactory();
    
    public RMISSLClientSocketFactory() {
        super();
    }
    
    public Socket createSocket(String host, int port) throws IOException {
        SSLSocket socket = null;
        String os = System.getProperty("os.name");
        String protocol = "TLS";
        String tmfAlgorithm = "SunX509";
        // On AIX this gives "SSL" with "IbmX509", elsewhere "TLS" with "SunX509".
        if (os.startsWith("AIX")) {
            protocol = "SSL";
            tmfAlgorithm = "IbmX509";
        }
        try {
            char[] passphrase = "KEYSTORE_PASSWORD".toCharArray();
            SSLContext ctx = SSLContext.getInstance(protocol);
            TrustManagerFactory tmf = 
                TrustManagerFactory.getInstance(tmfAlgorithm);
            KeyStore ks = KeyStore.getInstance("JKS");
            InputStream is = ResourceLoader.getResourceAsStream("security/mvpcacerts");
            // The store must be loaded before tmf.init, which takes its entries as the trusted
            // certificates.
            ks.load(is, passphrase);
            tmf.init(ks);
            // Null key managers mean the client offers no certificate of its own and only checks
            // the server's against the loaded store.
            ctx.init(null, tmf.getTrustManagers(), null);
            SSLSocketFactory factory = ctx.getSocketFactory();
            // The cast holds because an SSLContext's socket factory makes SSLSocket instances.
            socket = (SSLSocket) factory.createSocket(host, port);
        } catch (GeneralSecurityException e) {
            // A socket that cannot be made fails here, never as a null socket; I/O errors pass as
            // they are.
            throw new IOException("Unable to set up the SSL socket: " + e, e);
        }
        return socket;
    }
    
    public static RMISocketFactory getInstance() {
        return _instance;
    }
}
