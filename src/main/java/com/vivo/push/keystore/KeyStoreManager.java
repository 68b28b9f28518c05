/*
 * Keeps one Signer for the whole process. It is built as an RsaSigner from the application context
 * on the first getInstance call, and later calls ignore their context.
 */
package com.vivo.push.keystore;

import android.content.Context;

/**
 * The client's signer, made once.
 */
public final class KeyStoreManager {
    /**
     * Volatile together with the lock below, so other threads see a fully built instance.
     */
    private static volatile KeyStoreManager instance;
    private final Signer cryptor;

    private KeyStoreManager(Context context) {
        this.cryptor = new RsaSigner(context);
    }

    public static KeyStoreManager getInstance(Context context) {
        // The second check inside the lock stops two threads that both saw null from building two
        // signers.
        if (instance == null) {
            synchronized (KeyStoreManager.class) {
                if (instance == null) {
                    instance = new KeyStoreManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public Signer getCryptor() {
        return this.cryptor;
    }
}
