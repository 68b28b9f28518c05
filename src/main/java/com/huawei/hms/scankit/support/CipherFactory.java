/*
 * Provides one shared factory that returns a new StringCipher on each call: an RsaTextCipher for
 * RSA and an AesStringCipher for every other config. generate returns 16 random bytes from
 * ByteUtil as 32 hexadecimal characters.
 */
package com.huawei.hms.scankit.support;

/**
 * Ciphers and random keys of the analytics part.
 */
public final class CipherFactory {
    private static final CipherFactory INSTANCE = new CipherFactory();

    public enum CryptoConfig {
        // AES with an IV, for stored and sent payloads.
        config,
        // AES with an IV, for stored tokens.
        DEFAULT,
        // A random part of the local key.
        KEY_PART,
        // RSA with a public key, for the session key sent to the collector.
        RSA
    }

    private CipherFactory() {
    }

    public static CipherFactory getInstance() {
        return INSTANCE;
    }

    public StringCipher getCipher(CryptoConfig config) {
        return config == CryptoConfig.RSA ? new RsaTextCipher() : new AesStringCipher();
    }

    // A random 128-bit key of the given kind, in hexadecimal.
    public String generate(CryptoConfig kind) {
        return ByteUtil.bytesToHex(ByteUtil.generateIv());
    }
}
