/*
 * Static fields with no synchronization that other classes read and write. Nothing here sets them,
 * so they start out null.
 */
package com.quaberel.sdk.core;

import android.content.Context;

/**
 * The state the device probes share: the app's context, and the device's id service once resolved.
 */
public final class CoreState {
    public static Context appContext;
    public static String servicePackage;
    public static String serviceName;

    private CoreState() {
    }
}
