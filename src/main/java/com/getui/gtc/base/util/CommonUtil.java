package com.getui.gtc.base.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.getui.gtc.base.GtcProvider;

import java.io.File;
import java.util.List;

public final class CommonUtil {

    public static File getExternalFilesDir(Context context) {
        File dir = null;
        try {
            dir = context.getExternalFilesDir(null);
        } catch (Throwable ignored) {
        }
        return dir != null ? dir : context.getFilesDir();
    }

    public static ApplicationInfo getAppInfoForSelf(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
    }

    public static PackageInfo getPackageInfoForSelf(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
    }

    public static boolean isAppDebugEnable() {
        try {
            return (GtcProvider.context().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isAppForeground() {
        try {
            ActivityManager manager = (ActivityManager) GtcProvider.context().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    }
                }
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try {
            ActivityManager manager = (ActivityManager) GtcProvider.context().getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static boolean isMainProcess() {
        Context context = GtcProvider.context();
        return context != null && context.getPackageName().equals(getProcessName());
    }

    /**
     * @param defaultValue 无法检查时的返回值
     */
    public static boolean hasPermission(Context context, String permission, boolean defaultValue) {
        try {
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            return defaultValue;
        }
    }
}
