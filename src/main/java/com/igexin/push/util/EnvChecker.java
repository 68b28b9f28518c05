/*
 * Runs small checks on the runtime environment. It reads text from files whose paths are formatted
 * with a process id, and tests whether the device model or build info contains any entry of a
 * blacklist. The blacklist is split from SdkConfig.modelBlacklist or PushConfig.buildBlacklist.
 * Each method catches its own failures, logs them with LogHelper and returns null or false instead
 * of throwing.
 */
package com.igexin.push.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.config.SdkConfig;
import com.igexin.push.core.PushConfig;

import java.io.BufferedReader;
import java.io.FileReader;

public final class EnvChecker {

    private static final String EMPTY   = "";


    /**
     * The first attempt reads a pid-based path and trims the text. If readFileText returns null,
     * trim throws, the exception is logged and raw stays null. The second attempt then reads
     * another pid-based path, takes the second field after a split and strips two substrings. The
     * result is null if both attempts fail.
     */
    private static String readProcessFile(int pid) {
        String raw = null;
        try {
            raw = readFileText(String.format(StringDecoder._se_v1("").intern(), pid)).trim();
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        try {
            if (TextUtils.isEmpty(raw)) {
                String p = readFileText(String.format(StringDecoder._se_v1("").intern(), pid));
                raw = p.split(StringDecoder._se_v1("").intern())[1]
                        .replace(StringDecoder._se_v1("").intern(), EMPTY)
                        .replace(StringDecoder._se_v1("").intern(), EMPTY);
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return raw;
    }

    /**
     * Joins every line with a separator string appended after each one. Then it drops the last two
     * characters of any result longer than two characters, and returns shorter results whole. Any
     * read error is logged and yields null.
     */
    private static String readFileText(String path) {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            StringBuilder sb = new StringBuilder();
            fileReader = new FileReader(path);
            bufferedReader = new BufferedReader(fileReader);
            String buf;
            while ((buf = bufferedReader.readLine()) != null) {
                sb.append(buf);
                sb.append(StringDecoder._se_v1("").intern());
            }
            if (sb.length() > 2) {
                return sb.substring(0, sb.length() - 2);
            } else {
                return sb.toString();
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        } finally {
            // Both readers are closed in finally, whether the read succeeded or not, and each
            // close error is logged separately.
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e) {
                    LogHelper.logException(e);
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    LogHelper.logException(e);
                }
            }
        }
        return null;
    }

    /**
     * Returns false only if reading PushCrypto.publicKey throws an Exception.
     */
    public static boolean isKeyPresent() {
        try {
            String key = PushCrypto.publicKey;
            return true;
        } catch (Exception e) {
            LogHelper.logException(e);
            return false;
        }
    }

    /**
     * Matching is a case-insensitive substring test of DeviceInfo.getModel() against each entry.
     * Throwable is caught, so a null blacklist or model returns false instead of throwing.
     */
    public static boolean matchesConfigBlacklist() {
        try {
            String[] blacklist = SdkConfig.modelBlacklist.split(StringDecoder._se_v1("").intern());
            for (String item : blacklist) {
                if (DeviceInfo.getModel().toLowerCase().contains(item.toLowerCase())) {
                    return true;
                }
            }
        } catch (Throwable e) {
            LogHelper.logException(e);
        }
        return false;
    }

    /**
     * Same matching as matchesConfigBlacklist, applied to PushConfig.buildInfo against
     * PushConfig.buildBlacklist.
     */
    private static boolean matchesBuildBlacklist() {
        try {
            String[] blacklist = PushConfig.buildBlacklist.split(StringDecoder._se_v1("").intern());
            for (String item : blacklist) {
                if (PushConfig.buildInfo.toLowerCase().contains(item.toLowerCase())) {
                    return true;
                }
            }
        } catch (Throwable e) {
            LogHelper.logException(e);
        }
        return false;
    }
}
