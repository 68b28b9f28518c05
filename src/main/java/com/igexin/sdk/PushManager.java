/*
 * Shared entry point for the app. initialize checks the manifest, then starts the service class
 * the service manager reports. It uses the application context, so the caller's context is not
 * kept.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.ServiceManager;
import com.igexin.push.util.PushSystemUtils;

// What the app calls: starts the push client's service once the manifest is right.
public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    public String getVersion(Context context) {
        // Returns a fixed string and never reads the context.
        return StringDecoder._se_v1("").intern();
    }

    public void initialize(Context context) {
        try {
            // A manifest problem throws GetuiPushException, which skips the start and is only
            // logged.
            PushSystemUtils.verifyManifestConfig(context);
            Context appContext = context.getApplicationContext();
            PushSystemUtils.startServiceSafely(appContext,
                    new Intent(appContext, ServiceManager.getInstance().getServiceClass(appContext)));
        } catch (GetuiPushException e) {
            LogHelper.logException(e);
        }
    }
}
