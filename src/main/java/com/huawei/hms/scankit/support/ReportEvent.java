/*
 * A plain holder of one event's report values, filled through setters. Only eventType, failed and
 * startTime have getters; the other fields are reachable only through package access. No setter
 * checks its argument, so an empty or null value is stored as given.
 */
package com.huawei.hms.scankit.support;

/**
 * One scan event to report: its type, outcome and start, and the app and device it happened on.
 */
public class ReportEvent {
    /**
     * Every string field stays null, and failed stays false, until it is set; nothing here checks
     * whether a field was filled.
     */
    String eventType;
    boolean failed;
    /**
     * Start time and duration are held as text, so any number formatting must happen before they
     * are set.
     */
    String startTime;
    String duration;
    String appId;
    String packageName;
    String scanType;
    String sdkVersion;
    String networkOperator;
    String deviceModel;
    String systemProperty;
    String osVersion;
    String defaultValue;
    String defaultName;
    String country;
    String appVersion;
    String sessionId;
    String networkType;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setScanType(String scanType) {
        this.scanType = scanType;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setSystemProperty(String systemProperty) {
        this.systemProperty = systemProperty;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }
}
