/*
 * Process-wide static holder for one application context, read without locking.
 */
package com.huawei.hms.framework.common;

import android.content.Context;

/**
 * Holds the application context that the kit's helpers prefer over the one they are given.
 */
public class ContextHolder {
    /**
     * volatile so a context set on one thread is seen by readers on other threads.
     */
    private static volatile Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        // Only the argument's application context is stored, so an Activity passed in isn't
        // retained by this static field; null clears the holder.
        appContext = context == null ? null : context.getApplicationContext();
    }
}
