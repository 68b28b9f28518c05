package com.vivo.push.keystore;

/**
 * Keeps a secret key in the key store; {@link KeyStoreKeyManager} makes it on creation.
 */
public interface SecretKeyProvider {
}
