// Stand-in for the dynamic-module client of the vendor's core service app, which can't be had.
// A module's version is read from package meta-data (key: the module name): the core service app's
// for the remote side, this app's own for the local side. Without the core service app the remote
// side fails with a LoadingException.
package com.huawei.hms.feature.dynamic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import apkmanager.stringen.v1.H299b8be0;

public class DynamicModule {

    public interface VersionPolicy {
        Bundle getModuleInfo(Context context, String moduleName) throws LoadingException;
    }

    public static class LoadingException extends Exception {
        public LoadingException(String message) {
            super(message);
        }
    }

    public static Bundle getRemoteModuleInfo(Context context, String moduleName) throws LoadingException {
        try {
            return moduleInfo(context, H299b8be0._se_v1("").intern(), moduleName);
        } catch (PackageManager.NameNotFoundException e) {
            throw new LoadingException(e.getMessage());
        }
    }

    public static Bundle getLocalModuleInfo(Context context, String moduleName) {
        try {
            return moduleInfo(context, context.getPackageName(), moduleName);
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    private static Bundle moduleInfo(Context context, String packageName, String moduleName)
            throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        Bundle bundle = new Bundle();
        bundle.putInt(H299b8be0._se_v1("").intern(), info.metaData == null ? 0 : info.metaData.getInt(moduleName));
        return bundle;
    }
}
