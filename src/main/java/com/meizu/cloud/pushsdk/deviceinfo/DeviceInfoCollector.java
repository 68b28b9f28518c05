/*
 * Gathers device and app facts into three maps, all at construction time, and exposes them through
 * getters. Build fields are always collected. The context facts (context info, screen size,
 * network type, app info) are collected only when the Builder was given a non-null Context. Device
 * strings go to stringValues, app facts to objectValues, and the network type to extraValues. The
 * put helpers drop entries whose key or value is null or empty, so a missing fact leaves no key at
 * all. Instances come only from Builder.build, since the constructor is private.
 */
package com.meizu.cloud.pushsdk.deviceinfo;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.push.util.DeviceUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoCollector {
    private static final String TAG = "";
    /**
     * Holds build fields, the context info and the resolution; only the resolution bypasses the
     * empty checks, through putResolution.
     */
    private final HashMap<String, String> stringValues = new HashMap<>();
    private final HashMap<String, Object> objectValues = new HashMap<>();
    private final HashMap<String, Object> extraValues = new HashMap<>();

    /**
     * Every value is read once, here; later changes on the device are not seen unless a new
     * collector is built.
     */
    private DeviceInfoCollector(Builder builder) {
        putBuildInfo();
        if (Builder.getContext(builder) != null) {
            putContextInfo(Builder.getContext(builder));
            putScreenSize(Builder.getContext(builder));
            putNetworkType(Builder.getContext(builder));
            putAppInfo(Builder.getContext(builder));
        }
        DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
    }

    /**
     * Public, so a caller can call it again; HashMap.put then replaces the earlier resolution
     * under the same key. A null Point logs an error and stores nothing.
     */
    public void putScreenSize(Context context) {
        Point point = DeviceUtils.getScreenSize(context);
        if (point == null) {
            DebugLogger.e(TAG, StringDecoder._se_v1("").intern());
        } else {
            int width = point.x;
            int height = point.y;
            putResolution(StringDecoder._se_v1("").intern(), width, height);
        }
    }

    /**
     * Writes straight into stringValues with no empty check; the value is never empty because it
     * always holds both numbers, e.g. 1080 and 2340 become "1080", the separator, then "2340".
     */
    private void putResolution(String key, int width, int height) {
        String value = width + StringDecoder._se_v1("").intern() + height;
        stringValues.put(key, value);
    }

    /**
     * Skips an empty key or a null value; a String is kept only when non-empty, while any other
     * object, such as an Integer 0, is always kept.
     */
    private void putObjectValue(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (value instanceof String) {
                if (!((String) value).isEmpty()) {
                    objectValues.put(key, value);
                }
            } else {
                objectValues.put(key, value);
            }
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a null Build field or language is skipped
     * rather than stored.
     */
    private void putStringValue(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            stringValues.put(key, value);
        }
    }

    private void putContextInfo(Context context) {
        String version = DeviceUtils.getContextInfo(context);
        putStringValue(StringDecoder._se_v1("").intern(), version);
    }

    /**
     * Same filtering rules as putObjectValue, but it fills extraValues.
     */
    private void putExtraValue(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            if (value instanceof String) {
                if (!((String) value).isEmpty()) {
                    extraValues.put(key, value);
                }
            } else {
                extraValues.put(key, value);
            }
        }
    }

    private void putNetworkType(Context context) {
        String netWorkType = MzSystemUtils.getNetWorkType(context);
        putExtraValue(StringDecoder._se_v1("").intern(), netWorkType);
    }

    /**
     * Needs no Context, so it runs even when the Builder had none.
     */
    private void putBuildInfo() {
        putStringValue(StringDecoder._se_v1("").intern(), Build.BRAND);
        putStringValue(StringDecoder._se_v1("").intern(), Build.MODEL);
        putStringValue(StringDecoder._se_v1("").intern(), Build.VERSION.RELEASE);
        putStringValue(StringDecoder._se_v1("").intern(), Build.DISPLAY);
        putStringValue(StringDecoder._se_v1("").intern(), MzSystemUtils.getCurrentLanguage());
    }

    private void putAppInfo(Context context) {
        String packageName = context.getPackageName();
        // The package name is used as the app name.
        String appName = packageName;
        putObjectValue(StringDecoder._se_v1("").intern(), appName);
        String appVersionName = MzSystemUtils.getAppVersionName(context);
        putObjectValue(StringDecoder._se_v1("").intern(), appVersionName);
        // If this comes back null, putObjectValue drops it instead of storing a null.
        Integer appVersionCode = MzSystemUtils.getAppVersionCode(context);
        putObjectValue(StringDecoder._se_v1("").intern(), appVersionCode);
        // 1 when findReceiver returns a non-empty string, else 0; the boxed Integer is never null,
        // so this entry is stored whenever a Context exists.
        int hasReceiver = !TextUtils.isEmpty(MzSystemUtils.findReceiver(context, StringDecoder._se_v1("").intern(), context.getPackageName())) ? 1 : 0;
        putObjectValue(StringDecoder._se_v1("").intern(), hasReceiver);
    }

    /**
     * Returns the live map, not a copy; changes made by a caller show up in the collector.
     */
    public Map<String, String> getStringValues() {
        return stringValues;
    }

    public Map<String, Object> getObjectValues() {
        return objectValues;
    }

    public Map<String, Object> getExtraValues() {
        return extraValues;
    }

    public static class Builder {
        private Context context = null;

        public Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * Returns null when withContext was never called or was passed null, which makes the
         * constructor skip all context-dependent collection.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        /**
         * Each call builds a fresh collector that reads every value again.
         */
        public DeviceInfoCollector build() {
            return new DeviceInfoCollector(this);
        }
    }
}
