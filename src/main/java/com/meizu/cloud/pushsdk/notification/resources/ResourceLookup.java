/*
 * Resolves resource ids by name and type in the calling app's package through one lazily created
 * instance per process.
 */
package com.meizu.cloud.pushsdk.notification.resources;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ResourceLookup {
    private static ResourceLookup instance = null;
    private AssetManager assets;

    private ResourceLookup(Context context) {
        initAssets(context);
    }

    /**
     * The first caller's context builds the instance. Later contexts are not stored, but
     * getResourceId uses whichever context it is given.
     */
    public static ResourceLookup getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceLookup(context);
        }
        return instance;
    }

    private void initAssets(Context context) {
        this.assets = context.getAssets();
    }

    public int getResourceId(Context context, String name, String type) {
        String message = H299b8be0._se_v1("").intern() + type + H299b8be0._se_v1("").intern() + name;
        DebugLogger.i(H299b8be0._se_v1("").intern(), message);
        // The lookup is scoped to the application's own package name.
        ApplicationInfo ai = context.getApplicationInfo();
        return context.getResources().getIdentifier(name, type, ai.packageName);
    }
}
