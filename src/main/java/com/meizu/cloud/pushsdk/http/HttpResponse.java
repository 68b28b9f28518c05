/*
 * Immutable pair of an HTTP status code and the reply text, built by HttpClient. toString renders
 * both as a JSON object behind a fixed prefix.
 */
package com.meizu.cloud.pushsdk.http;

import apkmanager.stringen.v1.H299b8be0;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse {

    private final int statusCode;
    private final String body;

    public HttpResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put(H299b8be0._se_v1("").intern(), statusCode);
            // A null body is passed to JSONObject.put, which removes the key rather than storing
            // null, so the output then has only the status code.
            json.put(H299b8be0._se_v1("").intern(), body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return H299b8be0._se_v1("").intern() + json.toString();
    }
}
