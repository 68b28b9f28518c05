/*
 * Signing takes and returns strings, while verify works on raw bytes against a given public key.
 */
package com.vivo.push.keystore;

import java.security.PublicKey;

/**
 * Signs the client's requests to the push app and checks signatures ({@link RsaSigner}).
 */
public interface Signer {
    String sign(String content);

    PublicKey getPublicKey();

    boolean verify(byte[] data, PublicKey publicKey, byte[] signature);
}
