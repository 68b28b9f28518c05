/*
 * Gathers the meta fields of an upload and writes them to JSON. The two constructor values are
 * fixed, setters fill the slot's flag, ids and counts, and toJson is called once they are set. The
 * constructor takes configToken before operation, the reverse of DeviceInfo.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The meta part of an upload body: the slot's flags and ids and the counts of earlier uploads.
 */
public final class MetaInfo implements JsonSerializable {
    private final String configToken;
    private final String operation;
    private String openFlag;
    private String configId;
    private String clientId;
    private int fileUploadCount;
    private int uploadedCount;
    private int droppedCount;

    MetaInfo(String configToken, String operation) {
        this.configToken = configToken;
        this.operation = operation;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setFileUploadCount(int count) {
        this.fileUploadCount = count;
    }

    public void setUploadedCount(int count) {
        this.uploadedCount = count;
    }

    public void setDroppedCount(int count) {
        this.droppedCount = count;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        for (Object value : new Object[]{configToken, operation, openFlag, configId, clientId, fileUploadCount,
            uploadedCount, droppedCount}) {
            // Values go in the order configToken, operation, openFlag, configId, clientId, then
            // the three counts. Unset strings are null and put leaves them out, while unset counts
            // are written as 0.
            json.put(StringDecoder._se_v1("").intern(), value);
        }
        return json;
    }
}
