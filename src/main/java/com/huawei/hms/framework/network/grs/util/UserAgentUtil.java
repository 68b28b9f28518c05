/*
 * Builds a user-agent string for network requests from the product name, the app package and
 * version, the OS release, the device model and the SDK version. buildUserAgent fills a format
 * template made of fixed strings around productName; without a context it falls back to a short
 * form that carries only the SDK version. Both it and getAppVersion use the holder's application
 * context when one is set.
 */
package com.huawei.hms.framework.network.grs.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ContextHolder;
import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

/**
 * User Agent util
 */
public class UserAgentUtil {

    public static String getSdkVersion() {
        return StringDecoder._se_v1("").intern();
    }

    public static String getAppVersion(Context context) {
        if (context == null) {
            return "";
        }
        if (ContextHolder.getAppContext() != null) {
            context = ContextHolder.getAppContext();
        }
        // If the package lookup fails, the error is logged and the empty default version is
        // returned.
        PackageManager manager = context.getPackageManager();
        String version = "";
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(StringDecoder._se_v1("").intern(), "", e);
        }
        return version;
    }

    public static String buildUserAgent(Context context, String productName, String productVersion) {
        if (context == null) {
            // productName becomes part of the format pattern itself, so any % in it is read as a
            // format specifier.
            return String.format(Locale.ROOT, productName + StringDecoder._se_v1("").intern(), getSdkVersion());
        }
        Context appContext = ContextHolder.getAppContext() != null ? ContextHolder.getAppContext() : context;
        String pkgName = appContext.getPackageName();
        // The original context is passed on, since getAppVersion swaps in the application context
        // itself.
        String appVersion = getAppVersion(context);
        String osVersion = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        // A null or empty productVersion is replaced by a fixed default string.
        return String.format(Locale.ROOT, StringDecoder._se_v1("").intern() + productName + StringDecoder._se_v1("").intern(),
                pkgName, appVersion, osVersion, model,
                getSdkVersion(), TextUtils.isEmpty(productVersion) ? StringDecoder._se_v1("").intern() : productVersion);
    }

    public static String getUserAgent(Context context, String productName, String productVersion) {
        return buildUserAgent(context, productName, productVersion);
    }
}
