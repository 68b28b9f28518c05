/*
 * Holds the six header values of an upload. The first four are fixed at construction, while
 * timestamp and sign are set afterwards and must be in place before toJson.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header part of an upload body: session key checksum, module, slot, request id, time and signature.
 */
public final class ScanInfo implements JsonSerializable {
    private final String checksum;
    private final String configToken;
    private final String operation;
    private final String operationType;
    private String timestamp;
    private String sign;

    ScanInfo(String checksum, String configToken, String operation, String operationType) {
        this.checksum = checksum;
        this.configToken = configToken;
        this.operation = operation;
        this.operationType = operationType;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // Values are written in this fixed order. A null value, such as a sign that was never set,
        // leaves its key out, because JSONObject.put removes a key that is given null.
        for (String value : new String[]{checksum, configToken, operation, operationType, timestamp, sign}) {
            json.put(StringDecoder._se_v1("").intern(), value);
        }
        return json;
    }
}
