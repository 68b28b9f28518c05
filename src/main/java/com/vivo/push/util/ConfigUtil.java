/*
 * Finds the push app by asking the PackageManager for services that answer one intent action,
 * disabled ones included, and taking the first that isn't this app. The other methods build on
 * that lookup or on a package's ApplicationInfo. getClientConfig pairs the found package with its
 * enabled state, while isPackageAllowed and getState report whether a named package is installed
 * and enabled.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.model.ClientConfigInfo;

import java.util.List;

/**
 * Finds the phone's push app (another package whose service answers the push action, also when turned off) and the state of packages.
 */
public final class ConfigUtil {
    private ConfigUtil() {
    }

    public static String getServicePackageName(Context context) {
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        // GET_DISABLED_COMPONENTS keeps a turned-off push app in the results, so it is still found
        // and getClientConfig can report it as disabled.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, PackageManager.GET_DISABLED_COMPONENTS);
        if (services != null) {
            for (ResolveInfo service : services) {
                // This app's own package is skipped even if it declares the same service. The
                // first other match wins, in the order the PackageManager returns them.
                if (service.serviceInfo != null && !context.getPackageName().equals(service.serviceInfo.packageName)) {
                    return service.serviceInfo.packageName;
                }
            }
        }
        return null;
    }

    public static boolean isServicePackage(Context context, String packageName) {
        // An empty name never matches, even when no push app exists and the lookup returns null.
        return !TextUtils.isEmpty(packageName) && packageName.equals(getServicePackageName(context));
    }

    private static ApplicationInfo getApplicationInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    // Null without a push app on the phone.
    public static ClientConfigInfo getClientConfig(Context context) {
        String pushPackage = getServicePackageName(context);
        if (pushPackage == null) {
            return null;
        }
        ApplicationInfo info = getApplicationInfo(context, pushPackage);
        // Info that can't be read counts as disabled.
        return new ClientConfigInfo(pushPackage, info == null || !info.enabled);
    }

    // A package takes push messages while it is installed and turned on.
    public static boolean isPackageAllowed(Context context, String packageName) {
        ApplicationInfo info = TextUtils.isEmpty(packageName) ? null : getApplicationInfo(context, packageName);
        return info != null && info.enabled;
    }

    // 0 when the package can take a command, 1 when it can't.
    public static int getState(Context context, String packageName) {
        // For example, a package that is uninstalled or disabled gives 1.
        return isPackageAllowed(context, packageName) ? 0 : 1;
    }
}
