/*
 * Checks string parameters and maps before use. Each rejection logs a warning through AnalyticsLog
 * and returns false or a fallback value instead of throwing.
 */
package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.support.LogMessageBuilder;
import com.huawei.hms.scankit.support.AnalyticsLog;

import java.util.Map;
import java.util.regex.Pattern;

public class ParamValidator {
    /**
     * Null or empty values and values that fail the full-match pattern both yield defaultValue.
     * Only a matching value is returned unchanged.
     */
    public static String validOrDefault(String paramName, String value, String regex, String defaultValue) {
        if (TextUtils.isEmpty(value)) {
            String message = StringDecoder._se_v1("").intern() + paramName;
            AnalyticsLog.warn(StringDecoder._se_v1("").intern(), message);
            return defaultValue;
        } else {
            return checkPattern(paramName, value, regex) ? value : defaultValue;
        }
    }

    public static boolean exceedsLimit(String value) {
        // Negates checkLength with a limit of 256. Null and empty values therefore count as
        // exceeding the limit, as do values of 257 characters or more.
        return !checkLength(StringDecoder._se_v1("").intern(), value, 256);
    }

    public static boolean checkLength(String paramName, String value, int maxLength) {
        if (TextUtils.isEmpty(value)) {
            AnalyticsLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + paramName);
            return false;
        } else if (value.length() > maxLength) {
            AnalyticsLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + paramName);
            return false;
        } else {
            return true;
        }
    }

    public static boolean checkPattern(String paramName, String value, String regex) {
        if (TextUtils.isEmpty(value)) {
            AnalyticsLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + paramName);
            return false;
        } else if (!Pattern.compile(regex).matcher(value).matches()) {
            AnalyticsLog.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + paramName);
            return false;
        } else {
            return true;
        }
    }

    public static boolean checkMapSize(Map<String, String> map) {
        String tag = StringDecoder._se_v1("").intern();
        String message;
        if (map != null && map.size() != 0) {
            // A single-entry map is rejected when either of two fixed keys maps to a non-null
            // value.
            if (map.size() == 1 && (map.get(StringDecoder._se_v1("").intern()) != null || map.get(StringDecoder._se_v1("").intern()) != null)) {
                message = StringDecoder._se_v1("").intern();
                AnalyticsLog.warn(tag, message);
                return false;
            } else if (map.size() <= 2048 && map.toString().length() <= 204800) {
                return true;
            } else {
                message = LogMessageBuilder.of(StringDecoder._se_v1("").intern()).append(map.size()).append(StringDecoder._se_v1("").intern()).append(map.toString().length()).toString();
                AnalyticsLog.warn(tag, message);
                return false;
            }
        } else {
            message = StringDecoder._se_v1("").intern();
            AnalyticsLog.warn(tag, message);
            return false;
        }
    }
}
