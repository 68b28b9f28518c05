/*
 * Holds a random hex session key for the process and uses it in two ways. buildToken derives an
 * AES key from it and mixes that key with a compressed, scrambled decoded constant into an encoded
 * string. encryptText AES-encrypts text with the session key as seed and a digest of the seed
 * field as IV. Both regenerate the key when it is empty and return "" or null on failure.
 */
package com.getui.gtc.device;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.log.LogUtils;

public final class TokenManager {
    /**
     * Read by encryptText as the digest input for the IV. The salt field below is not read in this
     * class.
     */
    private static String seed = "";
    private static String salt = "";
    /**
     * Null if generation fails. Both methods retry generation when they find it empty.
     */
    private static String sessionKey = AesHelper.generateRandomHex();

    public static String buildToken() {
        String charsetName = StringDecoder._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(sessionKey)) sessionKey = AesHelper.generateRandomHex();
            // This local hides the static seed field. It holds the session key's bytes.
            byte[] seed = sessionKey.getBytes(charsetName);
            byte[] key = AesHelper.generateAesKey(seed);

            String saltInput = StringDecoder._se_v1("").intern();
            byte[] compressedSalt = Compressor.compress(saltInput.getBytes(charsetName));
            byte[] mixedSalt = ByteMixer.scramble(compressedSalt);
            byte[] finalData = ByteMixer.mix(key, mixedSalt);
            return Compressor.compressToString(finalData, 0);
        } catch (Throwable e) {
            LogUtils.errorThrowable(e);
        }
        return "";
    }

    public static String encryptText(String text) {
        String charsetName = StringDecoder._se_v1("").intern();
        try {
            if (TextUtils.isEmpty(sessionKey)) sessionKey = AesHelper.generateRandomHex();

            String encKey = sessionKey;
            String encSalt = seed;

            byte[] saltBytes = encSalt.getBytes(charsetName);
            // If digest returns null, IvParameterSpec throws inside encryptAes, which returns
            // null, and encrypt then gives "".
            byte[] digest = DigestUtil.digest(saltBytes);

            String result = AesHelper.encrypt(
                encKey.getBytes(charsetName),
                text.getBytes(charsetName),
                digest
            );
            return result;
        } catch (Throwable e) {
            LogUtils.errorThrowable(e);
        }
        return null;
    }

}
