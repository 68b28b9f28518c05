package com.getui.gtc.dim.bean;

import android.location.Location;

import apkmanager.stringen.v1.H299b8be0;

import org.json.JSONObject;

public final class GtLocation {

    private final Location location;

    public GtLocation(Location location) {
        this.location = location;
    }

    public String toJsonString() {
        JSONObject object = new JSONObject();
        try {
            object.put(H299b8be0._se_v1("").intern(), location.getLatitude());
            object.put(H299b8be0._se_v1("").intern(), location.getLongitude());
            object.put(H299b8be0._se_v1("").intern(), location.getAltitude());
            object.put(H299b8be0._se_v1("").intern(), location.getAccuracy());
            object.put(H299b8be0._se_v1("").intern(), location.getTime());
            object.put(H299b8be0._se_v1("").intern(), location.getProvider());
        } catch (Throwable ignored) {
        }
        return object.toString();
    }
}
