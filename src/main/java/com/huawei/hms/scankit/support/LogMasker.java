/*
 * Masks characters of a message for logging and writes messages to the Android log at error, info
 * and warning level. mask returns an empty string for a null or empty message, and returns the
 * message unchanged when anonymize is false. The three log helpers skip empty messages and call
 * mask with anonymize false.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.regex.Pattern;

public class LogMasker {
    /**
     * Compiled once and applied to each character on its own, so it is always matched against a
     * one-character string.
     */
    public static final Pattern MASK_PATTERN = Pattern.compile(StringDecoder._se_v1("").intern());

    public static String mask(String message, boolean anonymize) {
        StringBuilder result = new StringBuilder(512);
        if (!TextUtils.isEmpty(message)) {
            if (anonymize) {
                if (!TextUtils.isEmpty(message)) {
                    int length = message.length();
                    // Starts at 1 so the first matching character is kept and the second is
                    // masked; if every character of "abcd" matched, the result would be "a*c*".
                    int matchCount = 1;
                    // A one-character message is replaced whole, whether or not that character
                    // matches the pattern.
                    if (1 == length) {
                        message = String.valueOf('*');
                    } else {
                        StringBuilder masked = new StringBuilder(length);
                        // Every second character that matches the pattern is replaced by '*'
                        for (int index = 0; index < length; index++) {
                            char current = message.charAt(index);
                            if (MASK_PATTERN.matcher(String.valueOf(current)).matches()) {
                                if (matchCount % 2 == 0) {
                                    current = '*';
                                }
                                matchCount++;
                            }
                            masked.append(current);
                        }
                        message = masked.toString();
                    }
                }
                result.append(message);
            } else {
                result.append(message);
            }
        }
        return result.toString();
    }

    public static void logError(String tag, String message) {
        if (!TextUtils.isEmpty(message))
            Log.e(tag, mask(message, false));
    }

    public static void logInfo(String tag, String message) {
        if (!TextUtils.isEmpty(message))
            Log.i(tag, mask(message, false));
    }

    public static void logWarn(String tag, String message) {
        if (!TextUtils.isEmpty(message))
            Log.w(tag, mask(message, false));
    }
}
