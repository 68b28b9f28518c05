/*
 * Keeps one symmetric secret key in a platform keystore and caches it in a field for the
 * SecretKeyProvider interface. The constructor opens the keystore first and then checks whether
 * the alias exists. If the alias is absent, it generates a new 256-bit key for encryption and
 * decryption; if present, it reads the stored entry. Each step catches its own exceptions and logs
 * them, so a failure leaves secretKey null or a check false instead of throwing.
 */
package com.vivo.push.keystore;

import android.security.keystore.KeyGenParameterSpec;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.LogUtil;

import java.security.KeyStore;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public final class KeyStoreKeyManager implements SecretKeyProvider {
    private KeyStore keyStore;
    /**
     * Set once by getOrCreateSecretKey and returned on later calls without another keystore
     * lookup; stays null if generation or loading failed.
     */
    private SecretKey secretKey;

    public KeyStoreKeyManager() {
        // initKeyStore must run first, because loadSecretKey reads keyStore without reopening it;
        // the key returned next is dropped here since it is already stored in secretKey.
        initKeyStore();
        getOrCreateSecretKey();
    }

    private void initKeyStore() {
        try {
            this.keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            // The keystore must be loaded before any alias lookup; a failure is only logged, and
            // hasKeyAlias retries the open only when keyStore is still null.
            this.keyStore.load(null);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }

    private SecretKey getOrCreateSecretKey() {
        try {
            if (this.secretKey != null) {
                return this.secretKey;
            }
            // A key is generated only when no entry exists, so an existing key under the alias is
            // read rather than replaced.
            if (!hasKeyAlias()) {
                KeyGenerator instance = KeyGenerator.getInstance(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                // purposes 3 = PURPOSE_ENCRYPT | PURPOSE_DECRYPT
                KeyGenParameterSpec keyGenParameterSpec = new KeyGenParameterSpec.Builder(StringDecoder._se_v1("").intern(), 3).setBlockModes(StringDecoder._se_v1("").intern()).setEncryptionPaddings(StringDecoder._se_v1("").intern()).setKeySize(256).build();
                instance.init(keyGenParameterSpec);
                this.secretKey = instance.generateKey();
            } else {
                this.secretKey = loadSecretKey();
            }
            return this.secretKey;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            return null;
        }
    }

    private boolean hasKeyAlias() {
        try {
            // Reopens the keystore if the constructor's attempt left it null; any exception here
            // returns false, which sends the caller down the generate path.
            if (this.keyStore == null) {
                initKeyStore();
            }
            return this.keyStore.containsAlias(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            return false;
        }
    }

    private SecretKey loadSecretKey() {
        try {
            // The cast expects a secret-key entry; a missing entry or another entry type throws,
            // which is logged and turned into null.
            return ((KeyStore.SecretKeyEntry) this.keyStore.getEntry(StringDecoder._se_v1("").intern(), null)).getSecretKey();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            return null;
        }
    }
}
