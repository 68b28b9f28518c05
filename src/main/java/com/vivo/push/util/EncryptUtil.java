/*
 * Building the single shared instance creates a KeyStoreKeyManager before any encrypt call can
 * run, so the key that encrypt looks up by alias is made first. encrypt opens the key store,
 * fetches the secret key entry, lets the cipher choose the IV, and puts the IV in front of the
 * cipher text.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.keystore.KeyStoreKeyManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;

/**
 * Encrypts with the client's AES key, which KeyStoreKeyManager keeps in the key store.
 */
public final class EncryptUtil {
    private static volatile EncryptUtil instance;

    private EncryptUtil() {
        new KeyStoreKeyManager();
    }

    /**
     * The context is not used, and every caller gets the same instance.
     */
    public static EncryptUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (EncryptUtil.class) {
                if (instance == null) {
                    instance = new EncryptUtil();
                }
            }
        }
        return instance;
    }

    // Base64 of the IV and the cipher text; null when the key store can't be used.
    public String encrypt(String text) {
        try {
            KeyStore keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            keyStore.load(null);
            KeyStore.SecretKeyEntry entry = (KeyStore.SecretKeyEntry) keyStore.getEntry(StringDecoder._se_v1("").intern(), null);
            Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            cipher.init(Cipher.ENCRYPT_MODE, entry.getSecretKey());
            // The IV is read after init, so each call gets the one the cipher chose. The output is
            // the IV followed by the cipher text, so whoever decrypts must split it at the IV's
            // length.
            byte[] iv = cipher.getIV();
            byte[] encrypted = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure is logged and gives null, so callers must check for null.
            LogUtil.e(StringDecoder._se_v1("").intern(), String.valueOf(e.getMessage()));
            return null;
        }
    }
}
