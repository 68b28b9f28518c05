/*
 * Reads one named string field of the first entry in the server's data-center list. A null list,
 * an empty list, a first entry that is not an object or a missing field all give null.
 */
package com.igexin.push.core.handler.message;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

// Picks the config server of the client's data center from the server's list.
public final class IdcUrlResolver {
    public static String resolve(JSONArray idcConfig) {
        JSONObject first = idcConfig != null ? idcConfig.optJSONObject(0) : null;
        return first != null ? first.optString(StringDecoder._se_v1("").intern(), null) : null;
    }
}
