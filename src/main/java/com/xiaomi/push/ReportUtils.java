/*
 * Handles the stats record files in the app's external files folders: moving files between
 * folders, listing them, checking whether a file can take more records, and passing messages on
 * for upload. It also creates, once per install, the random key for the stored records and keeps
 * it in preferences through PreferenceStore. parseKey turns the stored text back into the raw
 * bytes that CipherUtils takes.
 */
package com.xiaomi.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.stats.dispatch.StatsManager;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;

/**
 * The stats record files in the external files folders, their key, and their upload;
 * {@link StatsFileManager} is its other name.
 */
public class ReportUtils {
    /**
     * The preferences file and the key under which the record key is stored, decoded once at class
     * load.
     */
    private static final String PREFS = StringDecoder._se_v1("").intern();
    private static final String KEY_ENCRYPT = StringDecoder._se_v1("").intern();

    // Moves the files of one folder into the other, where they wait to be read.
    public static void prepareFiles(Context context, String sourceName, String targetName) {
        File source = context.getExternalFilesDir(sourceName);
        File target = context.getExternalFilesDir(targetName);
        // getExternalFilesDir returns null when external storage is unavailable, and then nothing
        // is moved; only plain files are moved, never subfolders.
        File[] files = source == null ? null : source.listFiles(File::isFile);
        if (target == null || files == null) {
            return;
        }
        for (File file : files) {
            // A file whose rename fails stays in the source folder until a later call.
            file.renameTo(new File(target, file.getName()));
        }
    }

    public static File[] listFiles(Context context, String name) {
        File folder = context.getExternalFilesDir(name);
        // Null when the folder is unavailable; otherwise the plain files in it, in no fixed order.
        return folder == null ? null : folder.listFiles(File::isFile);
    }

    // A file takes more records until it reaches the config's maximum size.
    public static boolean isFileWritable(Context context, String path) {
        File file = new File(path);
        // A missing file counts as writable. With maxSize 1024, a 1000-byte file passes and a
        // 1024-byte file fails, so the write that follows can take a file past the limit.
        return !file.exists() || file.length() < StatsManager.getInstance(context).getConfig().maxSize;
    }

    // The stats server can't be reached from here: the messages go to the log.
    public static void uploadMessages(Context context, List<String> messages) {
        for (String message : messages) {
            Logger.logInfo(message);
        }
    }

    // The key of the stored records, made once for this install.
    public static synchronized String getEncryptKey(Context context) {
        // Synchronized on the class, so two threads can't both find no key and store different
        // ones.
        PreferenceStore store = PreferenceStore.getInstance(context);
        String key = store.getString(PREFS, KEY_ENCRYPT);
        if (TextUtils.isEmpty(key)) {
            // 16 random bytes give a 128-bit AES key, stored as 24 Base64 characters without line
            // breaks.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            store.putString(PREFS, KEY_ENCRYPT, key);
        }
        return key;
    }

    public static byte[] parseKey(String key) {
        // Reverses the encoding used in getEncryptKey and returns the 16 raw bytes; malformed text
        // throws IllegalArgumentException.
        return Base64.decode(key, Base64.NO_WRAP);
    }
}
