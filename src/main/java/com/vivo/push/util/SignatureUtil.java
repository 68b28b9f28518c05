/*
 * Verifies a signature with the cryptor of the KeyStoreManager bound to the push client's shared
 * context, and returns that cryptor's result unchanged.
 */
package com.vivo.push.util;

import com.vivo.push.PushClientManager;
import com.vivo.push.keystore.KeyStoreManager;

import java.security.PublicKey;

public final class SignatureUtil {
    private SignatureUtil() {
    }

    // Checks the push app's signature of data, as the client's signer does.
    public static boolean verify(byte[] data, PublicKey key, byte[] signature) {
        return KeyStoreManager.getInstance(PushClientManager.getInstance().getContext()).getCryptor()
                .verify(data, key, signature);
    }
}
