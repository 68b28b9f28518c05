/*
 * Runs put, opt and toString under the object's own lock, so toString never runs while a put is in
 * progress; other JSONObject methods take no lock.
 */
package com.zx.sync;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object that the activity thread and the log thread share.
 */
public class LogObject extends JSONObject {
    @Override
    public synchronized JSONObject put(String name, Object value) throws JSONException {
        return super.put(name, value);
    }

    @Override
    public synchronized Object opt(String name) {
        return super.opt(name);
    }

    @Override
    public synchronized String toString() {
        return super.toString();
    }
}
