/*
 * Static holder that is read and written from several threads, so each mutable field is volatile
 * and a value set by one thread is seen by later readers on any thread. The context stays null
 * until setContext runs, and readers such as AppInfo must cope with that.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import java.util.UUID;

/**
 * State of the analytics part shared by its classes: the context, the app id and the limits of the stores.
 */
public final class AppContext {
    /**
     * Drawn once when the class loads, so it stays the same for the life of the process and
     * changes on restart.
     */
    private static final String SESSION_KEY = UUID.randomUUID().toString();
    private static volatile Context context;
    private static volatile String appId = "";
    private static volatile String version = "";
    private static volatile String deviceId = "";

    private AppContext() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static String getAppId() {
        return appId;
    }

    public static void setAppId(String id) {
        appId = id;
    }

    // The app version the events are recorded under.
    public static void setVersion(String appVersion) {
        version = appVersion;
    }

    // The app version of the events stored before an update.
    public static void setDeviceId(String id) {
        deviceId = id;
    }

    // Identifies this run of the process in the upload requests.
    public static String getSessionKey() {
        return SESSION_KEY;
    }

    // Size limit of the store of recorded events.
    public static int getCacheLimitMb() {
        return 5;
    }

    // Size limit of the events kept for a retry.
    public static int getPayloadLimitMb() {
        return 1;
    }
}
