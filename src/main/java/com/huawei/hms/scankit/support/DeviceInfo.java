/*
 * Two roles share this class. An instance gathers the app fields of an upload and writes them to
 * JSON through toJson, while static helpers build the report's ScanConfig from an app info bundle
 * and flatten a ReportEvent into an ordered parameter map. The three constructor values are fixed,
 * and the four setters fill the rest before toJson is called.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.p.AppIdLoader;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app part of an upload (version, kit version, guide type); and the scan report's app values and parameters.
 */
public class DeviceInfo implements JsonSerializable {
    private final String operation;
    private final String configToken;
    private final String operationSubType;
    private String versionName;
    private String versionCode;
    private String kitVersion;
    private String guideType;

    DeviceInfo(String operation, String configToken, String operationSubType) {
        this.operation = operation;
        this.configToken = configToken;
        this.operationSubType = operationSubType;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setKitVersion(String kitVersion) {
        this.kitVersion = kitVersion;
    }

    public void setGuideType(String guideType) {
        this.guideType = guideType;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Values go in the fixed order operation, configToken, operationSubType, versionName,
        // versionCode, kitVersion, guideType. A field never set stays null, and JSONObject.put
        // with a null value leaves that key out.
        for (String value : new String[]{operation, configToken, operationSubType, versionName, versionCode,
            kitVersion, guideType}) {
            json.put(StringDecoder._se_v1("").intern(), value);
        }
        return json;
    }

    // The app values of a scan's report, from the bundle the app info bundler makes.
    public static ScanConfig createFromBundle(Context context, Bundle bundle) {
        ScanConfig config = new ScanConfig();
        // A null bundle becomes an empty one, so every lookup falls back: getString gives null,
        // packageName gives the context's package name, and getBoolean gives false.
        Bundle values = bundle == null ? new Bundle() : bundle;
        // appId comes from AppIdLoader's bundle for the context, never from the bundle passed in.
        config.appId = AppIdLoader.loadBundle(context).getString(StringDecoder._se_v1("").intern());
        config.packageName = values.getString(StringDecoder._se_v1("").intern(), context.getPackageName());
        config.scanType = values.getString(StringDecoder._se_v1("").intern());
        config.sdkVersion = values.getString(StringDecoder._se_v1("").intern());
        config.country = values.getString(StringDecoder._se_v1("").intern());
        config.reportEnabled = values.getBoolean(StringDecoder._se_v1("").intern());
        return config;
    }

    public static LinkedHashMap<String, String> toParamMap(ReportEvent event) {
        // LinkedHashMap keeps the keys in insertion order, so the parameters reach the report in
        // the order listed; failed becomes the text "true" or "false".
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        for (String value : new String[]{event.eventType, String.valueOf(event.failed), event.startTime,
            event.duration, event.appId, event.packageName, event.scanType, event.sdkVersion, event.networkOperator,
            event.deviceModel, event.systemProperty, event.osVersion, event.defaultValue, event.defaultName,
            event.country, event.appVersion, event.sessionId, event.networkType}) {
            params.put(StringDecoder._se_v1("").intern(), value);
        }
        return params;
    }
}
