/*
 * Static queries the push client makes about the network, locale, its own package, the display
 * name and other apps, plus a helper that aims a broadcast at a package. Most lookups answer null,
 * false or 0 instead of throwing when a system service or package is missing. findReceiver and
 * sendMessageFromBroadcast work together: the receiver found for an action decides whether the
 * broadcast is explicit.
 */
package com.meizu.cloud.pushsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.List;
import java.util.Locale;

/**
 * Facts about the phone and its apps that the push client asks for.
 */
public class MzSystemUtils {
    private static final String TAG = StringDecoder._se_v1("").intern();

    public static String getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // getTypeName gives names such as WIFI or MOBILE, and the result is null when there is no
        // active network.
        return info == null ? null : info.getTypeName();
    }

    public static String getCurrentLanguage() {
        // The default locale's lowercase language code, such as en, read at call time.
        return Locale.getDefault().getLanguage();
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up the calling app's own package, so the version methods describe the host app
            // and not any other package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            // The failure is logged with its message and then treated as missing.
            DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static Integer getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Boxed so that a failed lookup can come back as null.
        return info == null ? null : info.versionCode;
    }

    /**
     * The class of the package's receiver for the action, or null.
     */
    public static String findReceiver(Context context, String action, String packageName) {
        Intent intent = new Intent(action);
        intent.setPackage(packageName);
        // The match goes through the PackageManager, so only receivers declared in the manifest
        // are found.
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        if (receivers == null || receivers.isEmpty()) {
            return null;
        }
        // When several receivers match, the first in the returned list wins, and its full class
        // name is returned.
        return receivers.get(0).activityInfo.name;
    }

    /**
     * A phone sold outside China talks to the overseas servers.
     */
    public static boolean isOverseas() {
        // Compares the default locale's country with CN, ignoring case. For example, zh_CN gives
        // false, while en_US or a locale with no country gives true.
        return !Locale.CHINA.getCountry().equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /**
     * The system's major version: the first number in the build's display name, or 0.
     */
    public static int getFlymeVersion() {
        // For example, a display name of V12.5 gives 12, and one with no digits gives 0. A digit
        // run too long for an int wraps around without an error.
        String display = Build.DISPLAY;
        int version = 0;
        boolean inNumber = false;
        for (int i = 0; display != null && i < display.length(); i++) {
            char c = display.charAt(i);
            if (Character.isDigit(c)) {
                // Adds each digit to the number so far: 1 and then 2 give 1*10+2 = 12.
                version = version * 10 + (c - '0');
                inNumber = true;
            } else if (inNumber) {
                // Stops at the first non-digit after a number has started, so non-digits before it
                // are just skipped.
                break;
            }
        }
        return version;
    }

    public static boolean isInteractive(Context context) {
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // True when the screen is interactive, and false when the power service is missing.
        return manager != null && manager.isInteractive();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // A package that is not installed throws, and that is reported as false.
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isRunningProcess(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // The process name must match exactly, so a secondary process named pkg:remote
                // does not count.
                if (TextUtils.equals(process.processName, packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the intent to the package's receiver for the action (to the package when it has none).
     */
    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        // The action is set first so the receiver lookup and the sent intent use the same action.
        intent.setAction(action);
        String receiver = findReceiver(context, action, packageName);
        if (receiver != null) {
            // A found receiver makes the intent explicit, and otherwise the package alone limits
            // who can receive it.
            intent.setClassName(packageName, receiver);
        } else {
            intent.setPackage(packageName);
        }
        // The caller's Intent is changed in place and keeps the action and target afterwards.
        context.sendBroadcast(intent);
    }
}
