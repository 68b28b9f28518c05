/*
 * Wraps the parsed JSON object without copying it, so a change made through getData shows in
 * toString and to every holder of this instance.
 */
package com.zx.sdk.api;

import org.json.JSONObject;

/**
 * The ids that the id module hands out, as it sent them.
 */
public class ZXID {
    private final JSONObject data;

    public ZXID(JSONObject data) {
        this.data = data;
    }

    public JSONObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return data.toString();
    }
}
