/*
 * Opens RMI server sockets that present a key from a keystore. The context type, key manager
 * algorithm, store type and store resource are read by key through Parameter.get, with TLS,
 * SunX509, JKS and security/granitestore passed as second values. The private constructor builds
 * the SSLContext once, when _instance is made, and every createServerSocket call reuses it.
 */
package purple.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.ServerSocket;
import java.rmi.server.RMISocketFactory;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import purple.DefaultRMISocketFactory;

import util.Parameter;
import util.ResourceLoader;

public class RMISSLServerSocketFactory extends DefaultRMISocketFactory implements Serializable {
    private static final String TRACE_KEY = "purple.ssl";
    
    protected static final RMISocketFactory _instance = new RMISSLServerSocketFactory();
    
    /**
     * Transient, so it is not serialized; only the constructor sets it.
     */
    private transient SSLContext _ctx;
    
    private RMISSLServerSocketFactory() {
        super();
        try {
            char[] storepass = "KEYSTORE_PASSWORD".toCharArray();
            char[] keypass = "KEY_PASSWORD".toCharArray();
            _ctx = SSLContext.getInstance(Parameter.get("purple.ssl.sslContext", "TLS"));
            KeyManagerFactory kmf = 
                KeyManagerFactory.getInstance(Parameter.get("purple.ssl.keyManagerFactory", "SunX509"));
            KeyStore ks = KeyStore.getInstance(Parameter.get("purple.ssl.keyStore", "JKS"));
            InputStream is = ResourceLoader.getResourceAsStream(Parameter.get("purple.ssl.keyFile", "security/granitestore"));
            ks.load(is, storepass);
            // keypass unlocks the private key entries, and storepass opened the store itself.
            kmf.init(ks, keypass);
            // Only key managers are given; null trust managers leave JSSE to use its default ones.
            _ctx.init(kmf.getKeyManagers(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public ServerSocket createServerSocket(int port) throws IOException {
        // Port 0 lets the system choose a free port.
        return _ctx.getServerSocketFactory().createServerSocket(port);
    }
    
    public static RMISocketFactory getInstance() {
        return _instance;
    }
}
