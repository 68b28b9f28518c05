/*
 * Encrypts and decrypts local bytes with a key tied to the app. seed hashes the package name from
 * GtcProvider.context(), and the same seed bytes serve as both key and IV. Data encrypted in one
 * run therefore decrypts in another as long as the package name and algorithm names stay the same.
 */
package com.getui.gtc.base.crypt;

import apkmanager.stringen.v1.H299b8be0;

import com.getui.gtc.base.GtcProvider;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/**
 * 以应用包名派生的密钥加解密本地数据
 */
public final class SecureCryptTools {

    private static final SecureCryptTools INSTANCE = new SecureCryptTools();

    private SecureCryptTools() {
    }

    public static SecureCryptTools getInstance() {
        return INSTANCE;
    }

    private static byte[] seed() throws GeneralSecurityException {
        // GtcProvider must already hold a context, otherwise this throws NullPointerException;
        // getBytes uses the platform default charset.
        return CryptTools.digest(H299b8be0._se_v1("").intern(), GtcProvider.context().getPackageName().getBytes());
    }

    public byte[] encrypt(byte[] data) throws GeneralSecurityException {
        byte[] seed = seed();
        SecretKey key = CryptTools.wrapperKey(H299b8be0._se_v1("").intern(), seed);
        return CryptTools.encrypt(H299b8be0._se_v1("").intern(), key, new IvParameterSpec(seed), data);
    }

    public byte[] decrypt(byte[] data) throws GeneralSecurityException {
        byte[] seed = seed();
        SecretKey key = CryptTools.wrapperKey(H299b8be0._se_v1("").intern(), seed);
        return CryptTools.decrypt(H299b8be0._se_v1("").intern(), key, new IvParameterSpec(seed), data);
    }
}
