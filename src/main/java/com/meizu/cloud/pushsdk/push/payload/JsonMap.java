/*
 * Collects event fields in one JSONObject and renders them as JSON text. A field that org.json
 * rejects is dropped without an error, so a bad value just goes missing from the output.
 */
package com.meizu.cloud.pushsdk.push.payload;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of an event, written out as JSON.
 */
public class JsonMap {
    private final JSONObject json = new JSONObject();

    public void add(String key, Object value) {
        try {
            // A repeated key replaces the earlier value, and in org.json a null value removes the
            // key instead of storing a null.
            json.put(key, value);
        } catch (JSONException ignored) {
            // a NaN or infinite number is left out
        }
    }

    public void addMap(String key, Map<String, ?> map) {
        // The map is nested as a JSON object under the key; it is not flattened into this one.
        add(key, new JSONObject(map));
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
