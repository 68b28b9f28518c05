/*
 * Returns the package manager of the given context; PackageInfoUtils calls it with the client's
 * app context.
 */
package com.zx.sync;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceInfo {
    public static PackageManager getPackageManager(Context context) {
        return context.getPackageManager();
    }
}
