/*
 * Parses the two package names of an ad message from JSON.
 */
package com.meizu.cloud.pushsdk.notification.model;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The app that an ad message promotes: the package it opens and the package it installs.
 */
public class AdvertisementOption implements Serializable {
    private String adPackage;
    private String adInstallPackage;

    public static AdvertisementOption parse(JSONObject json) {
        // Unlike the other settings parsers, a null object gives null rather than a default
        // instance, so callers must check the result.
        if (json == null) {
            return null;
        }
        AdvertisementOption option = new AdvertisementOption();
        // optString without a fallback gives an empty string for a missing key, so a parsed option
        // never holds null fields.
        option.adPackage = json.optString(StringDecoder._se_v1("").intern());
        option.adInstallPackage = json.optString(StringDecoder._se_v1("").intern());
        return option;
    }

    public String getAdPackage() {
        return adPackage;
    }

    public String getAdInstallPackage() {
        return adInstallPackage;
    }
}
