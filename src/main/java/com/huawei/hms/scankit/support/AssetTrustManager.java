/*
 * Builds an X509 trust manager from certificates held in a key store that is read from the app's
 * assets. The constructor opens the asset, loads it into a KeyStore, initialises a
 * TrustManagerFactory with that store and keeps each X509TrustManager the factory returns. Client
 * and server checks then delegate to the first kept manager, while getAcceptedIssuers merges the
 * issuers of all kept managers. Construction throws a CertificateException when the factory yields
 * no X509 manager.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.H299b8be0;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class AssetTrustManager implements X509TrustManager {
    /**
     * Filled only by the constructor, in the order of the factory's array, so index 0 is the first
     * X509 manager the factory returned.
     */
    public List<X509TrustManager> trustManagers = new ArrayList();

    public AssetTrustManager(Context context) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // The assets are reached through the context, so a null context is rejected before any
        // factory or store is created.
        if (context == null) {
            throw new IllegalArgumentException(H299b8be0._se_v1("").intern());
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(H299b8be0._se_v1("").intern());
        KeyStore keyStore = KeyStore.getInstance(H299b8be0._se_v1("").intern());
        // The trusted certificates are loaded from a key store bundled in the assets.
        InputStream stream = context.getAssets().open(H299b8be0._se_v1("").intern());
        try {
            stream.reset();
            keyStore.load(stream, "".toCharArray());
            factory.init(keyStore);
            TrustManager[] trustManagers = factory.getTrustManagers();
            // Entries that are not X509TrustManager are skipped because this class can only
            // delegate X509 checks.
            for (int i = 0; i < trustManagers.length; i++) {
                if (trustManagers[i] instanceof X509TrustManager) {
                    this.trustManagers.add((X509TrustManager) trustManagers[i]);
                }
            }
            // Throwing here means a successfully constructed instance starts with at least one
            // manager.
            if (this.trustManagers.isEmpty()) {
                throw new CertificateException(H299b8be0._se_v1("").intern());
            }
        } finally {
            // Runs whether loading succeeded or threw, so the asset stream is closed on every path
            // out of the constructor.
            FileIo.closeQuietly((Closeable) stream);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The list is public and mutable, so emptiness is checked again on each call rather than
        // relying on the constructor.
        if (this.trustManagers.isEmpty()) {
            throw new CertificateException(H299b8be0._se_v1("").intern());
        }
        // Only the first manager decides; a rejection there is thrown without consulting any other
        // kept manager.
        this.trustManagers.get(0).checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (this.trustManagers.isEmpty()) {
            throw new CertificateException(H299b8be0._se_v1("").intern());
        }
        this.trustManagers.get(0).checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            List issuers = new ArrayList();
            for (X509TrustManager x509TrustManager : this.trustManagers) {
                // Issuers are concatenated without removing duplicates; two managers with 3 and 2
                // issuers give an array of 5.
                issuers.addAll(Arrays.asList(x509TrustManager.getAcceptedIssuers()));
            }
            return (X509Certificate[]) issuers.toArray(new X509Certificate[issuers.size()]);
        } catch (Exception e) {
            String message = LogMessageBuilder.of(H299b8be0._se_v1("").intern()).append(e.getMessage()).toString();
            Logger2.debug(H299b8be0._se_v1("").intern(), message);
            return new X509Certificate[0];
        }
    }
}
