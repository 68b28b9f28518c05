/*
 * Prefers the local module bundle when its integer value is positive and not below the remote
 * value; otherwise it returns the remote bundle. A failed remote lookup is held rather than thrown
 * at once. It is rethrown only when the local side cannot be used.
 */
package com.huawei.hms.feature.dynamic.loader;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

public class LocalFirstVersionPolicy implements DynamicModule.VersionPolicy {
    private static final String logTag = "";

    @Override
    public Bundle getModuleInfo(Context context, String moduleName) throws DynamicModule.LoadingException {
        Bundle remoteModuleInfo;
        // This field holds the remote failure so that the local lookup still runs and can decide
        // the outcome first.
        DynamicModule.LoadingException loadingException = null;
        try {
            remoteModuleInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);
        } catch (DynamicModule.LoadingException e) {
            Logger.w(logTag, new StringBuilder(H299b8be0._se_v1("").intern()).append(e.getMessage()).append(H299b8be0._se_v1("").intern()).toString());
            // An empty Bundle reads 0 from getInt, so a failed remote lookup compares as version 0
            // below.
            remoteModuleInfo = new Bundle();
            loadingException = e;
        }
        Bundle localModuleInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
        Logger.i(logTag, new StringBuilder(H299b8be0._se_v1("").intern()).append(moduleName).append(H299b8be0._se_v1("").intern()).append(remoteModuleInfo.getInt(H299b8be0._se_v1("").intern())).toString());
        Logger.i(logTag, new StringBuilder(H299b8be0._se_v1("").intern()).append(moduleName).append(H299b8be0._se_v1("").intern()).append(localModuleInfo.getInt(H299b8be0._se_v1("").intern())).toString());
        // Example: local 4 and remote 4 returns local. Local 0 always skips this branch, even when
        // remote is also 0.
        if (localModuleInfo.getInt(H299b8be0._se_v1("").intern()) > 0 && localModuleInfo.getInt(H299b8be0._se_v1("").intern()) >= remoteModuleInfo.getInt(H299b8be0._se_v1("").intern())) {
            Logger.i(logTag, H299b8be0._se_v1("").intern());
            return localModuleInfo;
        } else if (loadingException == null || remoteModuleInfo.getInt(H299b8be0._se_v1("").intern()) != 0) {
            Logger.i(logTag, H299b8be0._se_v1("").intern());
            return remoteModuleInfo;
        } else {
            // Neither a usable local module nor a remote one: report the remote failure
            throw loadingException;
        }
    }
}
