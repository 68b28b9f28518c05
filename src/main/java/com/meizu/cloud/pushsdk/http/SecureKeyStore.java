/*
 * Process-wide singleton that keeps an AES key in one SharedPreferences file and wraps it with a
 * public key cached in another file. The public key is fetched over HTTP when it is missing.
 * init(Context) must run before getInstance, which otherwise throws. The constructor loads stored
 * keys, then either creates and wraps a new AES key or wraps an existing unwrapped one. encrypt
 * uses the AES key; getEncodedEncryptedKey returns the wrapped key in Base64.
 */
package com.meizu.cloud.pushsdk.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class SecureKeyStore {
    /**
     * Guards the double-checked creation in init.
     */
    private static final Object instanceLock = new Object();
    private static SecureKeyStore instance = null;
    private final SharedPreferences configPrefs;
    private final SharedPreferences keyPrefs;
    /**
     * The encoded fields hold the Base64 bytes exactly as stored in keyPrefs.
     */
    private byte[] encodedAesKey,
            encodedEncryptedKey;
    /**
     * aesKey and encryptedKey are the decoded raw bytes; storedValue is the raw bytes of the
     * stored string and is not decoded.
     */
    private byte[] aesKey,
            encryptedKey,
            storedValue;
    private PublicKey publicKey;
    private long lastUpdateTime = 0;

    private SecureKeyStore(Context context) {
        keyPrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
        configPrefs = context.getSharedPreferences(StringDecoder._se_v1("").intern(), Context.MODE_PRIVATE);
        // The parsed number is discarded; a value that is not a decimal integer makes parseInt
        // throw NumberFormatException, which escapes the constructor and init, leaving instance
        // null.
        Integer.parseInt(keyPrefs.getString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()));
        keyPrefs.getLong(StringDecoder._se_v1("").intern(), 0L);
        loadStoredKeys();
        // Without a stored AES key, generate one and encrypt it with the public key,
        // fetching the public key first when none is stored yet.
        if (aesKey == null || aesKey.length == 0) {
            publicKey = loadPublicKey(context);
            if (publicKey != null) {
                initKeys();
            } else {
                // Wipes every key entry on disk so that nothing made for an earlier public key
                // stays stored; fields already filled by loadStoredKeys stay in memory.
                keyPrefs.edit().clear().apply();
                try {
                    // fetchPublicKey saves with apply(), which updates the in-memory preferences
                    // at once, so the loadPublicKey right after can already see the new key.
                    fetchPublicKey();
                    publicKey = loadPublicKey(context);
                    if (publicKey != null) {
                        initKeys();
                    }
                } catch (IOException e) {
                    // On a network failure aesKey stays empty, and encrypt returns null for the
                    // life of this singleton.
                    e.printStackTrace();
                }
            }
        } else if (encryptedKey == null || encryptedKey.length == 0) {
            publicKey = loadPublicKey(context);
            if (publicKey != null) {
                encryptAesKey();
            }
        }
    }

    /**
     * Throws IllegalStateException when init was never called or the constructor threw.
     */
    public static SecureKeyStore getInstance() {
        if (instance == null) {
            throw new IllegalStateException(StringDecoder._se_v1("").intern());
        } else {
            return instance;
        }
    }

    /**
     * Reads one byte at a time until -1 and decodes with the platform default charset; returns
     * null on IOException. Closing the input stream is left to the caller.
     */
    private String readStream(InputStream in) {
        String retval;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            int next;
            while ((next = in.read()) != -1) {
                bytes.write(next);
            }
            retval = bytes.toString();
        } catch (IOException e) {
            retval = null;
        } finally {
            try {
                bytes.close();
            } catch (IOException ignore) {
            }
        }
        return retval;
    }

    /**
     * A second init call is ignored even with a different Context, because the first instance is
     * kept.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new SecureKeyStore(context);
                }
            }
        }
    }

    /**
     * Returns null when no key is stored or the stored key cannot be built; the stored value is
     * Base64 (NO_WRAP) of an X.509-encoded public key.
     */
    private PublicKey loadPublicKey(Context context) {
        logDebug(StringDecoder._se_v1("").intern());
        String base64Value = configPrefs.getString(StringDecoder._se_v1("").intern(), "");
        if (!TextUtils.isEmpty(base64Value)) {
            try {
                byte[] key = Base64.decode(base64Value, Base64.NO_WRAP);
                return KeyFactory.getInstance(StringDecoder._se_v1("").intern()).
                        generatePublic(new X509EncodedKeySpec(key));
            } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    private void logDebug(String message) {
        DebugLogger.d(StringDecoder._se_v1("").intern(), message);
    }

    private void logError(String message) {
        DebugLogger.e(StringDecoder._se_v1("").intern(), message);
    }

    /**
     * Runs on the caller's thread. A malformed address returns without saving anything;
     * IOException from connecting or reading propagates to the constructor after the finally
     * block.
     */
    private void fetchPublicKey() throws IOException {
        String address = StringDecoder._se_v1("").intern();
        URL url;
        try {
            url = new URL(address);
        } catch (MalformedURLException exception) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoInput(true);
        connection.setUseCaches(false);
        try {
            // If setting the method fails, the connection keeps HttpURLConnection's default, GET.
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        connection.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        InputStream is = null;
        try {
            int status = connection.getResponseCode();
            logDebug(StringDecoder._se_v1("").intern() + status);
            is = connection.getInputStream();
            if (is != null) {
                String raw = readStream(is);
                logDebug(StringDecoder._se_v1("").intern() + raw);
                if (!TextUtils.isEmpty(raw)) {
                    try {
                        JSONObject json = new JSONObject(raw);
                        // Data is saved only when the JSON code field equals 200; a missing field
                        // throws JSONException, which the catch below logs.
                        if (json.getInt(StringDecoder._se_v1("").intern()) == 200) {
                            String data = json.getString(StringDecoder._se_v1("").intern());
                            SharedPreferences.Editor editor = configPrefs.edit();
                            editor.putString(StringDecoder._se_v1("").intern(), data);
                            editor.apply();
                        }
                    } catch (Exception e) {
                        logError(StringDecoder._se_v1("").intern() + e.getMessage());
                    }
                }
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
            connection.disconnect();
        }
    }

    /**
     * Reads three entries; an empty entry leaves its field null. The wrapped key and AES key are
     * Base64-decoded, but the stored value is not.
     */
    private void loadStoredKeys() {
        logDebug(StringDecoder._se_v1("").intern());
        String base64Value = keyPrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern() + base64Value);
        if (!TextUtils.isEmpty(base64Value)) {
            storedValue = base64Value.getBytes();
        }
        base64Value = keyPrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern() + base64Value);
        if (!TextUtils.isEmpty(base64Value)) {
            encodedEncryptedKey = base64Value.getBytes();
            encryptedKey = Base64.decode(encodedEncryptedKey, Base64.NO_WRAP);
        }
        base64Value = keyPrefs.getString(StringDecoder._se_v1("").intern(), "");
        logDebug(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(base64Value)) {
            encodedAesKey = base64Value.getBytes();
            aesKey = Base64.decode(encodedAesKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern());
        }
    }

    private void initKeys() {
        // The AES key must exist before encryptAesKey, which encrypts aesKey.
        generateAesKey();
        encryptAesKey();
    }

    private void generateAesKey() {
        try {
            KeyGenerator keyGen = KeyGenerator.getInstance(StringDecoder._se_v1("").intern());
            // 128 bits gives a 16-byte key.
            keyGen.init(128);
            aesKey = keyGen.generateKey().getEncoded();
            encodedAesKey = Base64.encode(aesKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern());
            SharedPreferences.Editor editor = keyPrefs.edit();
            editor.putString(StringDecoder._se_v1("").intern(), new String(encodedAesKey));
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callers make sure publicKey is non-null first. The wrapped key is saved as Base64 NO_WRAP,
     * the same form loadStoredKeys decodes.
     */
    private void encryptAesKey() {
        try {
            Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptedKey = cipher.doFinal(aesKey);
            encodedEncryptedKey = Base64.encode(encryptedKey, Base64.NO_WRAP);
            logDebug(StringDecoder._se_v1("").intern() + new String(encodedEncryptedKey));
            SharedPreferences.Editor editor = keyPrefs.edit();
            editor.putString(StringDecoder._se_v1("").intern(), new String(encodedEncryptedKey));
            editor.apply();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException |
                BadPaddingException | IllegalBlockSizeException | InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces both the in-memory bytes and the persisted string; a null newValue throws
     * NullPointerException.
     */
    public void saveStoredValue(String newValue) {
        storedValue = newValue.getBytes();
        SharedPreferences.Editor editor = keyPrefs.edit();
        editor.putString(StringDecoder._se_v1("").intern(), new String(storedValue));
        editor.apply();
    }

    /**
     * Returns null when there is no AES key, when input is null or empty, or when the cipher
     * fails; callers must check for null.
     */
    public byte[] encrypt(byte[] rawBytes) {
        if (aesKey == null || aesKey.length == 0) {
            logError(StringDecoder._se_v1("").intern());
            return null;
        } else if (rawBytes == null || rawBytes.length == 0) {
            logError(StringDecoder._se_v1("").intern());
            return null;
        } else {
            logDebug(
                    StringDecoder._se_v1("").intern() + new String(Base64.encode(rawBytes, Base64.NO_WRAP)));
            logDebug(StringDecoder._se_v1("").intern());
            try {
                Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
                // The AES key also serves as the IV.
                SecretKeySpec key = new SecretKeySpec(aesKey, StringDecoder._se_v1("").intern());
                IvParameterSpec iv = new IvParameterSpec(aesKey);
                cipher.init(Cipher.ENCRYPT_MODE, key, iv);
                byte[] encrypted = cipher.doFinal(rawBytes);
                logDebug(
                        StringDecoder._se_v1("").intern() + new String(Base64.encode(encrypted, Base64.NO_WRAP)));
                logDebug(StringDecoder._se_v1("").intern());
                return encrypted;
            } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException |
                    BadPaddingException | IllegalBlockSizeException | InvalidAlgorithmParameterException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Base64 bytes of the wrapped AES key, or null when no wrapped key exists.
     */
    public byte[] getEncodedEncryptedKey() {
        return encodedEncryptedKey;
    }

    /**
     * Raw bytes of the last saved or loaded string, or null if none.
     */
    public byte[] getStoredValue() {
        return storedValue;
    }
}
