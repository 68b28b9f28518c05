/*
 * Supplies per-upload values: the app's version, the slot's guide type, the client id, and how
 * many records of a module slot have been uploaded. The upload counts live in one map keyed by
 * KeyUtil.buildKey(configToken, operation). addUploaded adds to it and getUploadState reads it,
 * and both are synchronized on the single instance.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Pair;

import java.util.HashMap;
import java.util.Map;

/**
 * What an upload body tells of the app and of the slot's earlier uploads.
 */
public final class ReportConfigStore {
    private static final ReportConfigStore INSTANCE = new ReportConfigStore();
    private final Map<String, Integer> uploaded = new HashMap<>();

    private ReportConfigStore() {
    }

    public static ReportConfigStore getInstance() {
        return INSTANCE;
    }

    public String formatFlag(boolean flag) {
        // true gives "1" and false gives "0".
        return String.valueOf(flag ? 1 : 0);
    }

    // Version name and code of the app.
    public Pair<String, String> getVersionInfo(String configToken, String operation) {
        // The values come from the package manager for the app's own package. A lookup failure
        // gives two empty strings.
        Context context = AppContext.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is the int field, turned into text.
            return new Pair<>(info.versionName, String.valueOf(info.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            return new Pair<>("", "");
        }
    }

    public String getGuideType(String configToken, String operation) {
        return ReportFacade.getType(configToken, operation);
    }

    public String getClientId(String configToken, String operation) {
        return DeviceProfile.getInstance().getDeviceId();
    }

    public synchronized UploadState getUploadState(String configToken, String operation) {
        Integer count = uploaded.get(KeyUtil.buildKey(configToken, operation));
        // A slot that was never added reports zero uploaded.
        return new UploadState(UploadStateType.UPLOADED, count == null ? 0 : count);
    }

    synchronized void addUploaded(String configToken, String operation, int count) {
        String key = KeyUtil.buildKey(configToken, operation);
        Integer before = uploaded.get(key);
        // Counts add up: adding 3 and then 2 to one slot leaves 5.
        uploaded.put(key, (before == null ? 0 : before) + count);
    }
}
