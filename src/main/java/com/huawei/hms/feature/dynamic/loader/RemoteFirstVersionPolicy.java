/*
 * Returns the remote module bundle when its integer value is positive, else the local bundle when
 * that value is positive, else an empty Bundle. The local lookup runs only when the remote value
 * is 0 or below. Neither lookup's LoadingException is caught.
 */
package com.huawei.hms.feature.dynamic.loader;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

public class RemoteFirstVersionPolicy implements DynamicModule.VersionPolicy {
    private static final String logTag = "";

    @Override
    public Bundle getModuleInfo(Context context, String moduleName) throws DynamicModule.LoadingException {
        Bundle remoteModuleInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);
        // The test is on the value, not the bundle's presence: a bundle lacking the key reads 0
        // and falls through to the local lookup.
        if (remoteModuleInfo.getInt(H299b8be0._se_v1("").intern()) > 0) {
            Logger.i(logTag, new StringBuilder(H299b8be0._se_v1("").intern()).append(moduleName).append(H299b8be0._se_v1("").intern()).append(remoteModuleInfo.getInt(H299b8be0._se_v1("").intern())).toString());
            return remoteModuleInfo;
        }
        Bundle localModuleInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
        if (localModuleInfo.getInt(H299b8be0._se_v1("").intern()) > 0) {
            Logger.i(logTag, new StringBuilder(H299b8be0._se_v1("").intern()).append(moduleName).append(H299b8be0._se_v1("").intern()).append(localModuleInfo.getInt(H299b8be0._se_v1("").intern())).toString());
            return localModuleInfo;
        }
        Logger.i(logTag, H299b8be0._se_v1("").intern());
        // Callers receive an empty Bundle, never null, when neither value is positive, and reading
        // the key from it yields 0.
        return new Bundle();
    }
}
