package com.getui.gtc.dim.bean;

import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import org.json.JSONObject;

public final class GtWifiInfo {

    private String ssid;
    private String bssid;

    private GtWifiInfo() {
    }

    public GtWifiInfo(WifiInfo info) {
        this.ssid = info.getSSID();
        this.bssid = info.getBSSID();
    }

    public static GtWifiInfo parseJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            GtWifiInfo info = new GtWifiInfo();
            info.ssid = object.optString(H299b8be0._se_v1("").intern(), null);
            info.bssid = object.optString(H299b8be0._se_v1("").intern(), null);
            return info;
        } catch (Throwable e) {
            return null;
        }
    }

    public String getSSID() {
        return ssid;
    }

    public String getBSSID() {
        return bssid;
    }

    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put(H299b8be0._se_v1("").intern(), ssid);
            object.put(H299b8be0._se_v1("").intern(), bssid);
        } catch (Throwable ignored) {
        }
        return object.toString();
    }
}
