/*
 * Static helpers for the client's Android plumbing: finding which declared service implements a
 * class, checking whether an optional class is present, reading a manifest meta-data value,
 * parsing intent URIs and gathering two push settings into a map. Each helper signals failure
 * through its return value, namely an all-null pair, true or null. The exception is parseIntent,
 * which lets the parse exception through.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.config.PushConfig;

import java.util.HashMap;

public final class IntentBuilder {

    // the service the app declares for the given class or a subclass of it, and that class
    public static Pair<ServiceInfo, Class> findServiceInfo(Context context, Class<?> type) {
        // Walks the declared services in order and returns the first whose class loads and is the
        // given type or a subtype. Both halves of the pair are null when none matches or the
        // lookup throws.
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo service : services) {
                    Class<?> serviceClass = loadClass(context, service.name);
                    if (serviceClass != null && type.isAssignableFrom(serviceClass)) {
                        return Pair.create(service, (Class) serviceClass);
                    }
                }
            }
        } catch (Throwable e) {
            LogHelper.logException(e);
        }
        return Pair.create(null, null);
    }

    private static Class<?> loadClass(Context context, String name) {
        try {
            // Passing false loads the class without initializing it, so its static initializers do
            // not run during the search.
            return Class.forName(name, false, context.getClassLoader());
        } catch (Throwable e) {
            // A service whose class cannot be loaded is skipped, and the search goes on.
            return null;
        }
    }

    // a feature is off when the class that provides it is missing
    public static boolean isDisabled(String className) {
        try {
            // Uses this class's own loader and does initialize the class. Any Throwable, linkage
            // errors included, counts as missing.
            Class.forName(className);
            return false;
        } catch (Throwable e) {
            return true;
        }
    }

    // the app id the app gives in its manifest
    public static String getManifestValue(ApplicationInfo applicationInfo) {
        if (applicationInfo == null || applicationInfo.metaData == null) {
            return null;
        }
        // Gives null when the key is absent or its value is not a String.
        return applicationInfo.metaData.getString(StringDecoder._se_v1("").intern());
    }

    // an Intent given as its URI
    public static Intent parseIntent(String uri) throws Exception {
        // Expects the intent-scheme form. A malformed string throws URISyntaxException to the
        // caller.
        return Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
    }

    // the settings a popup checks: whether popups are off (silent mode), and whether they show
    // only while the app that started the client is in front
    public static HashMap<String, Object> buildConfigMap() {
        HashMap<String, Object> config = new HashMap<>();
        // The values are read at call time, so the map is a snapshot of the settings when it is
        // built.
        config.put(StringDecoder._se_v1("").intern(), PushConfig.silentEnabled);
        config.put(StringDecoder._se_v1("").intern(), PushConfig.foregroundEnabled);
        return config;
    }
}
