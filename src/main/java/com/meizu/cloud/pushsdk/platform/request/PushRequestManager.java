/*
 * Sends the push service a service intent that names an app and carries either a tag or an array
 * of ids. One shared instance holds the application context.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

/**
 * Tells the phone's push service which notifications (by tag or by ids) an app shows.
 */
public class PushRequestManager {
    private static PushRequestManager instance;
    private final Context context;

    private PushRequestManager(Context context) {
        // The application context lives as long as the process, so the shared instance keeps no
        // activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two callers arriving at the same time cannot create two instances.
     */
    public static synchronized PushRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new PushRequestManager(context);
        }
        return instance;
    }

    public void sendTag(String packageName, String tag) {
        send(newIntent(packageName).putExtra(StringDecoder._se_v1("").intern(), tag));
    }

    public void sendIds(String packageName, int[] ids) {
        send(newIntent(packageName).putExtra(StringDecoder._se_v1("").intern(), ids));
    }

    /**
     * Every request carries the same action, target package and app package extra; the caller adds
     * one more extra.
     */
    private Intent newIntent(String packageName) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        intent.setPackage(StringDecoder._se_v1("").intern());
        intent.putExtra(StringDecoder._se_v1("").intern(), packageName);
        return intent;
    }

    private void send(Intent intent) {
        try {
            // Failures such as a SecurityException or IllegalStateException from startService are
            // logged and swallowed, so callers never see an error.
            context.startService(intent);
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }
}
