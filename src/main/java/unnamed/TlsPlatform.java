/*
 * A base class of TLS platform hooks with plain-JVM defaults: no TLS extensions, no reported
 * protocol, cleartext allowed and a plain socket connect. Leak tracking pairs createCallStackTag,
 * which records a stack trace when a closeable opens, with warnIfOpen, which logs that trace as a
 * warning. Certificate chain cleaning and trust-root lookup wrap OkHttp's own objects in this
 * code's interfaces.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.X509TrustManager;

import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;

/**
 * What TLS needs from the platform, with the plain JVM's answers; platform kinds override them. Chain cleaning and
 * trust roots hand on to OkHttp's.
 */
public class TlsPlatform {
    /**
     * A shared java.util.logging logger named after this class, written to by logToPlatform.
     */
    public static final Logger logger = Logger.getLogger(TlsPlatform.class.getName());

    public static boolean isAndroid() {
        return Platform.isAndroid();
    }

    // The ALPN protocol list: each name but HTTP/1.0 with its length before it.
    public static byte[] encodeProtocols(List<Protocol> protocols) {
        // Example: [HTTP_1_1, HTTP_2] gives 8 "http/1.1" 2 "h2", and HTTP_1_0 is dropped; each
        // length is written as a single byte, so a name must be shorter than 256 characters.
        okio.Buffer result = new okio.Buffer();
        for (Protocol protocol : protocols) {
            if (protocol == Protocol.HTTP_1_0) {
                continue;
            }
            String name = protocol.toString();
            result.writeByte(name.length());
            result.writeUtf8(name);
        }
        // readByteArray drains the whole buffer into the returned array.
        return result.readByteArray();
    }

    /**
     * Does nothing by default, so the hostname and protocols are not used here.
     */
    public void configureTlsExtensions(SSLSocket sslSocket, String hostname, List<Protocol> protocols)
            throws IOException {
    }

    public void connectSocket(Socket socket, InetSocketAddress address, int connectTimeout) throws IOException {
        socket.connect(address, connectTimeout);
    }

    public SSLContext newSslContext() {
        try {
            // A missing TLS algorithm is turned into an unchecked IllegalStateException.
            return SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSelectedProtocol(SSLSocket socket) {
        // Returns null by default, so no negotiated protocol is reported.
        return null;
    }

    // A stack trace of where a closeable was opened, to report it if it leaks.
    public Object createCallStackTag(String closer) {
        return new Throwable(closer);
    }

    public boolean isCleartextPermitted(String hostname) {
        // By default every host is allowed cleartext.
        return true;
    }

    public void logToPlatform(int level, String message, Throwable throwable) {
        // Level 5 maps to WARNING, and any other level is logged as INFO.
        logger.log(level == 5 ? Level.WARNING : Level.INFO, message, throwable);
    }

    public void warnIfOpen(String closer, Object callStackTag) {
        // The tag must be the Throwable that createCallStackTag makes, or the cast throws
        // ClassCastException; it is logged at level 5, which is WARNING.
        logToPlatform(5, closer, (Throwable) callStackTag);
    }

    public CertificateChainCleaner buildCertificateChainCleaner(X509TrustManager trustManager) {
        // OkHttp's cleaner is built once and captured here, so every cleanChain call reuses it.
        okhttp3.internal.tls.CertificateChainCleaner cleaner = okhttp3.internal.tls.CertificateChainCleaner.get(trustManager);
        return new CertificateChainCleaner() {
            @Override
            public List<Certificate> cleanChain(List<Certificate> chain, String hostname)
                    throws javax.net.ssl.SSLPeerUnverifiedException {
                return cleaner.clean(chain, hostname);
            }
        };
    }

    public TrustRootIndex buildTrustRootIndex(X509TrustManager trustManager) {
        okhttp3.internal.tls.TrustRootIndex index = Platform.get().buildTrustRootIndex(trustManager);
        // Platform.get returns OkHttp's current platform, and the method reference adapts its
        // index to this code's TrustRootIndex interface.
        return index::findByIssuerAndSignature;
    }
}
