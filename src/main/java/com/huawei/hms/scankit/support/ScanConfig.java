/*
 * Plain public fields with no checks. reportEnabled is false and the strings are null until a
 * caller sets them.
 */
package com.huawei.hms.scankit.support;

/**
 * What a scan's report says about the app, and whether the app lets the scan be reported.
 */
public final class ScanConfig {
    public String appId;
    public String packageName;
    public String scanType;
    public String sdkVersion;
    public String country;
    public boolean reportEnabled;
}
