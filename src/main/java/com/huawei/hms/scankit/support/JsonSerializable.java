/*
 * Implemented by upload body parts such as DeviceInfo and MetaInfo to write themselves as one JSON
 * object.
 */
package com.huawei.hms.scankit.support;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonSerializable {
    JSONObject toJson() throws JSONException;
}
