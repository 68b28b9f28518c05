/*
 * Supplies the TLS pieces that GrsHttpsHelper puts on each GRS connection: a hostname verifier and
 * a socket factory built from a keystore in the app assets, whose name joins a brand value with a
 * decoded suffix.
 */
package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.network.grs.GrsApp;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import unnamed.KeyStoreLoader;
import unnamed.TlsSocketFactory;

public class GrsSslHelper {
    /**
     * Read once at class initialization, so a later change to the platform default verifier is not
     * picked up.
     */
    private static final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public static HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public static SSLSocketFactory createSslSocketFactory(Context context) {
        try {
            // Any I/O or key-management failure is rethrown as AssertionError, an Error that
            // callers catching Exception will not see.
            return new TlsSocketFactory(new KeyStoreLoader(context.getAssets().open(GrsApp.getInstance().getBrand(StringDecoder._se_v1("").intern()) + StringDecoder._se_v1("").intern()), ""));
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            throw new AssertionError(e);
        }
    }
}
