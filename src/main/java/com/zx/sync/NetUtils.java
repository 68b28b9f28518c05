/*
 * Holds the one HttpClient shared through this class and turns a flat JSON object into a header
 * map. buildParams reads every value with getString, so numbers and booleans come back as their
 * text, and malformed JSON throws JSONException.
 */
package com.zx.sync;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client's HTTP settings, and the request headers from their JSON form.
 */
public class NetUtils {
    public static final HttpClient clientConfig = new HttpClient();

    public static HashMap<String, String> buildParams(String json) throws JSONException {
        HashMap<String, String> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject(json);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            params.put(key, jsonObject.getString(key));
        }
        return params;
    }
}
