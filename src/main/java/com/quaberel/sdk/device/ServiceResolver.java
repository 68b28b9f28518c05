/*
 * Looks up the app's core service and its display label through the PackageManager.
 * resolveCoreService stores the application context and the resolved service's package and class
 * name in the static fields of CoreState, which DeviceDetector then reads. Both methods swallow
 * every exception and report failure as false or an empty string.
 */
package com.quaberel.sdk.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import apkmanager.stringen.v1.StringDecoder;

import com.quaberel.sdk.core.CoreState;

public final class ServiceResolver {

    public static boolean resolveCoreService(final Context context) {
        // Stored before the lookup, so the context is set even when no service is found.
        CoreState.appContext = context.getApplicationContext();

    	PackageManager pm = context.getPackageManager();

        try {
            Intent serviceIntent = new Intent(StringDecoder._se_v1("").intern());
            ResolveInfo service = pm.resolveService(serviceIntent, PackageManager.GET_RESOLVED_FILTER);
            // A null result means no installed service handles the action; the CoreState service
            // fields are then left unchanged.
            if (service != null) {

                ServiceInfo serviceInfo = service.serviceInfo;
                CoreState.servicePackage = serviceInfo.packageName;
                CoreState.serviceName = serviceInfo.name;
                return true;
            }
        } catch (Throwable t) { }
        return false;
    }

    /**
     * Falls back to "" if the package lookup fails or the label resource cannot be loaded, for
     * example when labelRes is 0.
     */
    public static String getAppLabel(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Throwable t) { }
        return "";
    }

}
