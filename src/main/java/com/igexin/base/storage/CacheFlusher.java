/*
 * Log lines buffered by FileCache objects are appended to their files in batches, encrypted with a
 * per-file symmetric key. One shared scheduler thread calls run every five seconds; run picks each
 * enabled cache whose pending list reached its batch size or whose interval has passed, and flush
 * drains that list and writes it under an exclusive file lock. Each file's key is kept in shared
 * preferences as a JSON entry named by a digest of the file's absolute path, wrapped with RC4
 * under the cache password or a built-in default.
 */
package com.igexin.base.storage;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.api.SharedPreferencesManager;
import com.getui.gtc.device.DigestUtil;
import com.igexin.c.a.base64.ByteCodec;
import com.igexin.push.util.CryptoUtils;
import com.igexin.base.util.crypto.CipherUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

final class CacheFlusher implements Runnable {
    private static CacheFlusher instance;
    /**
     * Filled by the FileCache constructor and walked by run on the scheduler thread.
     */
    final List<FileCache> caches = new ArrayList();

    private CacheFlusher() {
        // First run comes five seconds after construction, then five seconds after each run ends;
        // the single thread means flushes never overlap.
        Executors.newScheduledThreadPool(1).scheduleWithFixedDelay(this, 5, 5, TimeUnit.SECONDS);
    }

    /**
     * Creating the instance under the class lock ensures only one scheduler thread is ever
     * started.
     */
    public static synchronized CacheFlusher getInstance() {
        CacheFlusher cacheFlusher;
        synchronized (CacheFlusher.class) {
            if (instance == null) {
                instance = new CacheFlusher();
            }
            cacheFlusher = instance;
        }
        return cacheFlusher;
    }

    /**
     * Returns true when there is nothing to write or the write path completed, and false when the
     * file cannot be prepared, an exception escapes, or the lock cannot be released.
     */
    private static boolean flush(FileCache fileCache) {
        String charset = StringDecoder._se_v1("").intern();
        String prefsKey = StringDecoder._se_v1("").intern();
        String prefsName = StringDecoder._se_v1("").intern();
        String storedKey = "";
        File file;
        StringBuilder stringBuilder;
        RandomAccessFile randomAccessFile;
        try {
            // The path is formatted again on every flush, so a date in it can move later batches
            // to a new file.
            file = new File(fileCache.formatPath(fileCache.filePath));
            if (!file.exists()) {
                File parentFile = file.getParentFile();
                if (!parentFile.exists() && !parentFile.mkdirs()) {
                    return false;
                }
                if (!file.createNewFile()) {
                    return false;
                }
            }
            if (!file.isFile()) {
                return false;
            }
            stringBuilder = new StringBuilder();
            List<String> list = fileCache.pending;
            // Entries are removed from the front and each is followed by a separator; removed
            // entries are not restored if a later step fails.
            while (list.size() > 0) {
                stringBuilder.append(list.remove(0));
                stringBuilder.append(StringDecoder._se_v1("").intern());
            }
            if (stringBuilder.length() <= 0) {
                return true;
            }
            randomAccessFile = new RandomAccessFile(file, StringDecoder._se_v1("").intern());
        } catch (Throwable th) {
            return false;
        }
        FileLock fileLock = null;
        boolean result;
        try {
            // Blocks until an exclusive lock is held; if the lock is null or invalid nothing is
            // written, yet the result is still true.
            fileLock = randomAccessFile.getChannel().lock();
            if (fileLock != null && fileLock.isValid()) {
                String content = stringBuilder.toString();
                String password = fileCache.password;
                String fileKey = DigestUtil.digestToHex(file.getAbsolutePath());
                JSONObject jSONObject = null;
                try {
                    // A missing entry throws JSONException and leaves storedKey empty, so a new
                    // key is made; if the stored text does not parse, jSONObject stays null and
                    // the object saved later holds only this file's entry.
                    jSONObject = new JSONObject(SharedPreferencesManager.get(prefsName).getParam(prefsKey, "").toString());
                    storedKey = jSONObject.getString(fileKey);
                } catch (JSONException e) {
                }
                boolean isNewKey = TextUtils.isEmpty(storedKey);
                String defaultPassword = StringDecoder._se_v1("").intern();
                String algorithm = StringDecoder._se_v1("").intern();
                byte[] keyBytes;
                if (isNewKey) {
                    KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm);
                    keyGenerator.init(128);
                    keyBytes = keyGenerator.generateKey().getEncoded();
                    // Old contents are cleared so the header written below carries the new key.
                    if (file.length() > 0) {
                        randomAccessFile.setLength(0);
                    }
                } else {
                    // The stored hex is turned back into bytes and put through RC4 with the same
                    // password used when saving, which recovers the raw key.
                    keyBytes = CipherUtil.rc4Crypt(CryptoUtils.hexToBytes(storedKey), (TextUtils.isEmpty(password) ? defaultPassword : password).getBytes());
                }
                OutputStream outputStream = null;
                try {
                    try {
                        SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, algorithm);
                        byte[] bArr = new byte[16];
                        if (randomAccessFile.length() == 0) {
                            // New file: header of the RSA-encrypted key followed by a random IV
                            String hexKey = CryptoUtils.bytesToHex(secretKeySpec.getEncoded());
                            String publicKey = StringDecoder._se_v1("").intern();
                            String transformation = StringDecoder._se_v1("").intern();
                            byte[] decode = Base64.decode(publicKey, 0);
                            RSAPublicKey rSAPublicKey = (RSAPublicKey) KeyFactory.getInstance(StringDecoder._se_v1("").intern()).generatePublic(new X509EncodedKeySpec(decode));
                            Cipher rsaCipher = Cipher.getInstance(transformation);
                            rsaCipher.init(1, rSAPublicKey);
                            randomAccessFile.write(rsaCipher.doFinal(hexKey.getBytes(charset)));
                            new SecureRandom().nextBytes(bArr);
                            randomAccessFile.write(bArr);
                        } else {
                            // An IllegalArgumentException here is caught below, so the content is
                            // then appended unencrypted.
                            if (randomAccessFile.length() < 144) {
                                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
                            }
                            if (randomAccessFile.length() % 16 != 0) {
                                // Drop an incomplete trailing block
                                int length3 = (int) (randomAccessFile.length() % 16);
                                if (length3 < 16 && length3 > 0) {
                                    randomAccessFile.setLength(randomAccessFile.length() - ((long) length3));
                                }
                            }
                            // The last block of the file serves as IV for the appended data
                            randomAccessFile.seek(randomAccessFile.length() - 16);
                            randomAccessFile.read(bArr);
                        }
                        Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
                        cipher.init(1, secretKeySpec, new IvParameterSpec(bArr));
                        // The stream writes through the same descriptor at its current position:
                        // just past the header for a new file, or at the end after the IV read.
                        outputStream = new CipherOutputStream(new FileOutputStream(randomAccessFile.getFD()), cipher);
                    } catch (Throwable th2) {
                        // Encryption unavailable: append the plain content
                        th2.printStackTrace();
                        outputStream = null;
                        // Append mode adds the plain bytes after whatever the file already holds.
                        outputStream = new FileOutputStream(file, true);
                    }
                    outputStream.write(content.getBytes(charset));
                } catch (IOException e2) {
                    e2.printStackTrace();
                } finally {
                    // Closing the cipher stream calls doFinal, so the last encrypted bytes reach
                    // the file before the descriptor closes.
                    ByteCodec.closeQuietly(outputStream);
                }
                // The new key is saved even if the write above failed with an IOException.
                if (isNewKey) {
                    if (jSONObject == null) {
                        jSONObject = new JSONObject();
                    }
                    jSONObject.put(fileKey, CryptoUtils.bytesToHex(CipherUtil.rc4Crypt(keyBytes, (TextUtils.isEmpty(password) ? defaultPassword : password).getBytes())));
                    SharedPreferencesManager.get(prefsName).saveParam(prefsKey, jSONObject.toString());
                }
            }
            result = true;
        } catch (Throwable th) {
            result = false;
        }
        if (fileLock != null) {
            try {
                if (fileLock.isValid()) {
                    fileLock.release();
                }
            } catch (Throwable th) {
                // A failed release makes flush report false even after a successful write.
                return false;
            }
        }
        return result;
    }

    @Override
    public final void run() {
        Iterator<FileCache> it = this.caches.iterator();
        while (it.hasNext()) {
            FileCache fileCache = it.next();
            // With the defaults, 10 pending lines or 30 seconds since the last flush trigger a
            // write, seen at the next five-second tick; lastFlushTime is reset whatever flush
            // returns.
            if (fileCache.isEnabled() && (fileCache.pending.size() >= fileCache.batchSize || SystemClock.elapsedRealtime() - fileCache.lastFlushTime >= fileCache.intervalMillis)) {
                flush(fileCache);
                fileCache.lastFlushTime = SystemClock.elapsedRealtime();
            }
        }
    }
}
