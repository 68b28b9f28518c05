/*
 * Needs ClientState.appContext to be set, as loadFromStorage does. A package name that is not
 * installed throws NameNotFoundException.
 */
package com.zx.sync;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Looks up an installed package through the client's context.
 */
public class PackageInfoUtils {
    public static PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        return DeviceInfo.getPackageManager(ClientState.appContext).getPackageInfo(packageName, flags);
    }
}
