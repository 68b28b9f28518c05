/*
 * Loads a key store of the platform's default type from the stream, builds a TrustManagerFactory
 * over it and keeps the first X509TrustManager the factory yields. All three X509TrustManager
 * methods forward to that manager, so chains are checked against the loaded store's certificates.
 * Key store and certificate failures come out as IOException, while NoSuchAlgorithmException
 * reaches the caller unchanged.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Trusts the certificates of a key store read from a stream (closed after reading).
 */
public class KeyStoreLoader implements X509TrustManager {
    /**
     * Set once in the constructor, which throws rather than leave it null.
     */
    private final X509TrustManager trustManager;

    public KeyStoreLoader(InputStream in, String password) throws IOException, NoSuchAlgorithmException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A null stream gives an empty store; a null password is passed as null.
            keyStore.load(in, password == null ? null : password.toCharArray());
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(keyStore);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            // Thrown here only to be caught just below and rethrown as IOException.
            if (found == null) {
                throw new CertificateException();
            }
            trustManager = found;
        } catch (KeyStoreException | CertificateException e) {
            throw new IOException(e);
        } finally {
            // The stream is closed on every path, success or failure, so callers must not use it
            // afterwards.
            if (in != null) {
                in.close();
            }
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        trustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return trustManager.getAcceptedIssuers();
    }
}
