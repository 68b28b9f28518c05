/*
 * Builds SSL sockets from one SSLContext whose trust decisions come from an AssetTrustManager made
 * from the given Context. getInstance lazily creates a single shared factory under the class lock.
 * Every createSocket path goes through the context's own socket factory and then configureSocket,
 * which limits the enabled protocols to one name and drops cipher suites that match
 * WEAK_CIPHER_MARKERS.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public final class TlsSocketFactory extends SSLSocketFactory {
    /**
     * These are substrings checked by isWeakCipherSuite. A suite whose name contains any of them
     * is removed from each configured socket.
     */
    public static final String[] WEAK_CIPHER_MARKERS = {StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern(), StringDecoder.decode("").intern(),
            StringDecoder.decode("").intern()};
    /**
     * Holds the shared instance set by getInstance. It stays null after a failed creation, so the
     * next call tries again.
     */
    public static SocketFactory factory;
    public final SSLContext sslContext = SSLContext.getInstance(StringDecoder.decode("").intern());

    /**
     * Null key managers and a null random source let the installed providers supply their
     * defaults; only the trust manager is set here.
     */
    public TlsSocketFactory(Context context) throws IOException, NoSuchAlgorithmException, KeyStoreException, CertificateException, KeyManagementException {
        this.sslContext.init(null, new X509TrustManager[]{new AssetTrustManager(context)}, null);
    }

    /**
     * Returns null instead of throwing when construction fails, after logging, so callers must
     * check for null. The catch order matters: the first three types are subclasses of
     * GeneralSecurityException, and that later clause also catches CertificateException.
     */
    public static synchronized SocketFactory getInstance(Context context) {
        try {
            if (factory == null) {
                factory = new TlsSocketFactory(context);
            }
            return factory;
        } catch (KeyManagementException e) {
            Logger2.error(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
            return null;
        } catch (NoSuchAlgorithmException e) {
            Logger2.error(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
            return null;
        } catch (KeyStoreException e) {
            Logger2.error(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
            return null;
        } catch (GeneralSecurityException e) {
            Logger2.error(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
            return null;
        } catch (IOException e) {
            Logger2.error(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
            return null;
        }
    }

    /**
     * Sockets that are not SSLSockets are returned unchanged. For SSL sockets, the protocol is
     * fixed before the cipher suites are filtered.
     */
    private void configureSocket(Socket socket) {
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            setTlsProtocol(sslSocket);
            disableWeakCipherSuites(sslSocket);
        }
    }

    public static void disableWeakCipherSuites(SSLSocket sslSocket) {
        String[] enabledCipherSuites = sslSocket.getEnabledCipherSuites();
        // A null or empty list is left as it is. If every enabled suite matches a marker, an empty
        // array is set.
        if (enabledCipherSuites != null && enabledCipherSuites.length != 0) {
            ArrayList arrayList = new ArrayList();
            for (String cipherSuite : enabledCipherSuites) {
                if (!isWeakCipherSuite(cipherSuite)) {
                    arrayList.add(cipherSuite);
                }
            }
            sslSocket.setEnabledCipherSuites((String[]) arrayList.toArray(new String[arrayList.size()]));
        }
    }

    public static boolean isWeakCipherSuite(String cipherSuite) {
        for (String marker : WEAK_CIPHER_MARKERS) {
            // The match is a case-sensitive substring test, and the loop stops at the first marker
            // found.
            if (cipherSuite.contains(marker)) {
                return true;
            }
        }
        return false;
    }

    private void setTlsProtocol(SSLSocket sslSocket) {
        if (sslSocket != null) {
            // Replaces the socket's enabled protocols with exactly one name, which disables every
            // other version the socket allowed.
            sslSocket.setEnabledProtocols(new String[]{StringDecoder.decode("").intern()});
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        // The InetAddress overloads and the local-address overloads all route here, so they share
        // the same configuration.
        Socket socket = this.sslContext.getSocketFactory().createSocket(host, port);
        configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        // The local address and port are ignored, and the socket binds wherever the context's
        // factory chooses.
        return createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int port) throws IOException {
        return createSocket(inetAddress.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int port, InetAddress localAddress, int localPort) throws IOException {
        return createSocket(inetAddress.getHostAddress(), port);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers SSL over an already connected socket. autoClose decides whether closing the
        // wrapper also closes the underlying socket.
        Socket wrapped = this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        configureSocket(wrapped);
        return wrapped;
    }
}
