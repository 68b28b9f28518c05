/*
 * Eagerly built singleton that readies analytics: init stores the context in AppContext and turns
 * ReportSwitch on, and load stores the app id, turning null into an empty string.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

/**
 * Starts the analytics part for an app.
 */
public final class AnalyticsSetup {
    private static final AnalyticsSetup INSTANCE = new AnalyticsSetup();

    private AnalyticsSetup() {
    }

    public static AnalyticsSetup getInstance() {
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
