package com.huawei.hms.scankit.support;

import android.content.Context;

/**
 * Starts the analytics part for an app.
 */
public final class ConfigManager2 {
    private static final ConfigManager2 INSTANCE = new ConfigManager2();

    private ConfigManager2() {
    }

    public static ConfigManager2 getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        AppContext.setContext(context);
        ReportSwitch.instance.setEnabled(true);
    }

    public void load(String appId) {
        AppContext.setAppId(appId == null ? "" : appId);
    }
}
