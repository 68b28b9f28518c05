/*
 * Keeps one process-wide Context in a static field; both accessors lock the class, so getContext
 * returns the last stored context, or null before initializeModule runs.
 */
package com.huawei.hms.feature;

import android.content.Context;

/**
 * Holds the context that a dynamically loaded module was started with.
 */
public class DynamicModuleInitializer {
    private static Context context;

    public static synchronized void initializeModule(Context moduleContext) {
        context = moduleContext;
    }

    public static synchronized Context getContext() {
        return context;
    }
}
