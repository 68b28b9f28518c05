/*
 * Turns a JSON object of objects into nested maps from service name to key to URL text, keeping
 * whatever was parsed before any failure.
 */
package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the services part of a GRS answer: service name to (key to URL).
 */
public class ServiceUrlsParser {

    public static Map<String, Map<String, String>> parse(String json) {
        Map<String, Map<String, String>> services = new ConcurrentHashMap<>(16);
        // Null or empty input gives an empty map with no parse attempt.
        if (TextUtils.isEmpty(json)) {
            return services;
        }
        try {
            JSONObject servicesJson = new JSONObject(json);
            Iterator<String> names = servicesJson.keys();
            while (names.hasNext()) {
                String name = names.next();
                // A service whose value isn't an object throws here; the catch ends the whole
                // parse, so services already put stay and the rest, this one included, are
                // dropped.
                JSONObject urlsJson = servicesJson.getJSONObject(name);
                Map<String, String> urls = new ConcurrentHashMap<>(16);
                Iterator<String> keys = urlsJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // getString also accepts numbers and booleans and stores their text.
                    urls.put(key, urlsJson.getString(key));
                }
                services.put(name, urls);
            }
        } catch (JSONException e) {
            Logger.w("", "", StringUtils.anonymizeMessage(e.getMessage()));
        }
        return services;
    }
}
