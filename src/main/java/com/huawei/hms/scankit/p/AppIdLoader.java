/*
 * Builds a Bundle holding one app identifier read from the app's configuration, falling back to
 * the package name. The Bundle is cached in a volatile static, so later calls return the same
 * instance.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class AppIdLoader {
    private static final String TAG = "";

    private static volatile Bundle cachedBundle = null;

    public static Bundle loadBundle(Context context) {
        // A null context returns a new empty Bundle that is not cached, so a later call with a
        // real context still loads.
        if (context == null) {
            return new Bundle();
        } else if (cachedBundle == null) {
            Bundle tempBundle = new Bundle();
            try {
                unnamed.AppConfig configuration = unnamed.AppConfigLoader.load(context);
                String appId = configuration.getString(StringDecoder._se_v1("").intern());
                // Fall back to the package name when no value is configured.
                if (appId == null) {
                    appId = context.getPackageName();
                }
                tempBundle.putString(StringDecoder._se_v1("").intern(), appId);
            } catch (RuntimeException runtimeException) {
                Log.e(TAG, StringDecoder._se_v1("").intern());
            } catch (Exception exception) {
                Log.e(TAG, StringDecoder._se_v1("").intern());
            }
            // The Bundle is cached even when loading threw. A failure is therefore not retried,
            // and later calls get a Bundle without the entry.
            cachedBundle = tempBundle;
            return cachedBundle;
        } else {
            return cachedBundle;
        }
    }
}
