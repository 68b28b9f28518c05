/*
 * Signs strings with a private key held in a platform keystore, returns the signatures as Base64,
 * and verifies signatures against a supplied public key. The keystore, subject principal and key
 * objects are static, so every instance shares them. Once a lookup succeeds, its result is cached
 * for all later calls. The constructor loads the keystore and then creates a key pair if its alias
 * is missing; sign and getPublicKey fetch the entry lazily and create the pair first when the
 * alias is absent. Errors are logged and returned as null or false rather than thrown.
 */
package com.vivo.push.keystore;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.LogUtil;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Calendar;

import javax.security.auth.x500.X500Principal;

public final class RsaSigner implements Signer {
    /**
     * Static caches shared across instances; once set, they are returned without reading the
     * keystore again.
     */
    private static PrivateKey privateKey;
    private static PublicKey publicKey;
    /**
     * Set by initKeyStore and read by createKeyPair when building the certificate spec, so
     * initKeyStore has to run before any key creation.
     */
    private static X500Principal subject;
    /**
     * Used for lazy key creation; createKeyPair and getPrivateKey only log when it is null.
     */
    private Context context;
    private static KeyStore keyStore;

    public RsaSigner(Context context) {
        this.context = context;
        try {
            initKeyStore();
            createKeyPair(context);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }

    /**
     * Does nothing but log when the context is null or the alias already exists, so repeated calls
     * are harmless. The generated pair is discarded, and later reads go through keyStore.getEntry.
     */
    private static void createKeyPair(Context context) {
        String str = StringDecoder._se_v1("").intern();
        String str2 = StringDecoder._se_v1("").intern();
        try {
            if (context == null) {
                LogUtil.d(str2, "");
            } else if (!hasAlias(str)) {
                Calendar instance = Calendar.getInstance();
                Calendar instance2 = Calendar.getInstance();
                // 1 = Calendar.YEAR: the certificate stays valid for 999 years
                instance2.add(1, 999);
                // The certificate runs from now to 999 years ahead, with fixed serial 1337 and the
                // subject set by initKeyStore.
                KeyPairGeneratorSpec build = new KeyPairGeneratorSpec.Builder(context.getApplicationContext()).setAlias(str).setSubject(subject).setSerialNumber(BigInteger.valueOf(1337)).setStartDate(instance.getTime()).setEndDate(instance2.getTime()).build();
                KeyPairGenerator instance3 = KeyPairGenerator.getInstance(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                instance3.initialize(build);
                instance3.generateKeyPair();
            } else {
                LogUtil.d(str2, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(str2, new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }

    private static PrivateKey getPrivateKey(Context context) {
        String str = StringDecoder._se_v1("").intern();
        String str2 = StringDecoder._se_v1("").intern();
        try {
            // The cached key short-circuits every later call, even one made with a null context.
            if (privateKey != null) {
                return privateKey;
            }
            if (context == null) {
                LogUtil.d(str2, StringDecoder._se_v1("").intern());
                return null;
            } else if (!hasAlias(str)) {
                createKeyPair(context);
            }
            // The entry can still be missing if creation failed; the instanceof check then yields
            // null instead of a cast error.
            KeyStore.Entry entry = keyStore.getEntry(str, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                privateKey = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
                return privateKey;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(str2, new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            return null;
        }
    }

    /**
     * Replaces the shared keystore and subject on each call; hasAlias calls it again whenever
     * keyStore is null.
     */
    private static void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance(StringDecoder._se_v1("").intern());
            keyStore.load(null);
            subject = new X500Principal(StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }

    private static boolean hasAlias(String str) {
        // An empty alias counts as absent, so callers would go on to createKeyPair.
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        try {
            if (keyStore == null) {
                initKeyStore();
            }
            return keyStore.containsAlias(str);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            return false;
        }
    }

    @Override
    public final String sign(String str) {
        String str2 = StringDecoder._se_v1("").intern();
        try {
            // Returns null for empty or null input, or when no private key can be obtained;
            // otherwise it signs the string's bytes in the named charset.
            if (!TextUtils.isEmpty(str) && getPrivateKey(this.context) != null) {
                byte[] bytes = str.getBytes(StringDecoder._se_v1("").intern());
                PrivateKey privateKey = getPrivateKey(this.context);
                Signature instance = Signature.getInstance(StringDecoder._se_v1("").intern());
                instance.initSign(privateKey);
                instance.update(bytes);
                byte[] sign = instance.sign();
                // Flag 2 is Base64.NO_WRAP, so the signature comes out as one line with no newline
                // characters.
                String encodeToString = Base64.encodeToString(sign, 2);
                // Logs the input's hashCode beside the signature instead of the input text.
                LogUtil.d(str2, new StringBuilder().append(str.hashCode()).append(StringDecoder._se_v1("").intern()).append(encodeToString).toString());
                return encodeToString;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(str2, new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
        return null;
    }

    @Override
    public final PublicKey getPublicKey() {
        String str = StringDecoder._se_v1("").intern();
        try {
            if (publicKey != null) {
                return publicKey;
            }
            // When the alias is missing, the pair is created with this instance's context before
            // the entry is read.
            if (!hasAlias(str)) {
                createKeyPair(this.context);
            }
            KeyStore.Entry entry = keyStore.getEntry(str, null);
            if (entry instanceof KeyStore.PrivateKeyEntry) {
                // The public key is taken from the entry's certificate and cached statically for
                // all instances.
                publicKey = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();
                return publicKey;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            return null;
        }
    }

    @Override
    public final boolean verify(byte[] bArr, PublicKey publicKey, byte[] bArr2) {
        try {
            Signature instance = Signature.getInstance(StringDecoder._se_v1("").intern());
            instance.initVerify(publicKey);
            instance.update(bArr);
            return instance.verify(bArr2);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            return false;
        }
    }
}
