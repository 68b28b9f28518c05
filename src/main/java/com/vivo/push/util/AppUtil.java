/*
 * Reads an app's manifest meta-data and package info through the PackageManager and turns the
 * results into the client's values. Every lookup catches a missing package and returns null, so
 * callers must handle null rather than exceptions. getSignatureKey parses key text from the app's
 * own meta-data into an RSA PublicKey, and getAppSignature hashes the first signing certificate
 * with SHA-256.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * What the app's manifest and package give the push client: its app id, the push app's public key,
 * its signature and version.
 */
public final class AppUtil {
    private static final String KEY_APP_ID = StringDecoder._se_v1("").intern();
    private static final String KEY_PUBLIC_KEY = StringDecoder._se_v1("").intern();

    private AppUtil() {
    }

    private static String getMetaData(Context context, String packageName, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            // A package without meta-data has a null bundle, which gives null here, the same as a
            // missing key.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getAppId(Context context, String packageName) {
        return getMetaData(context, packageName, KEY_APP_ID);
    }

    // The push app's public key (Base64 X.509) from the app's manifest; null without one.
    public static PublicKey getSignatureKey(Context context) {
        String key = getMetaData(context, context.getPackageName(), KEY_PUBLIC_KEY);
        // An empty or missing key turns the signature check off, since PushClientManager treats a
        // null key that way.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        try {
            return KeyFactory.getInstance(KeyProperties.KEY_ALGORITHM_RSA)
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        } catch (Exception e) {
            LogUtil.e(StringDecoder._se_v1("").intern(), e.getMessage());
            return null;
        }
    }

    // The SHA-256 of the package's signing certificate, in hex.
    public static String getAppSignature(Context context, String packageName) {
        // GET_SIGNATURES returns the package's certificates; only the first is used.
        PackageInfo info = getPackageInfo(context, packageName, PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        try {
            Signature signature = info.signatures[0];
            byte[] digest = MessageDigest.getInstance(KeyProperties.DIGEST_SHA256).digest(signature.toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xF
                // keeps a negative byte's sign bits out, so byte 0xA5 gives 'a' then '5'. A
                // 32-byte digest gives 64 characters.
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getPackageInfoString(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName, 0);
        // Returns versionName, not versionCode, and null when the package is missing.
        return info == null ? null : info.versionName;
    }
}
