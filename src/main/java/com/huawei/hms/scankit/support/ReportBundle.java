/*
 * Holds the parts of one upload body, set one by one, and turns them into a JSON object with five
 * keys. Every part and the payload list must be set before toJson, or it throws
 * NullPointerException. The exception is detail: when it is null, its key is left out, because
 * JSONObject.put removes a key that is given null.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of an upload: scan, meta and app parts, the slot's detail and the records.
 */
public final class ReportBundle implements JsonSerializable {
    private ScanInfo scanInfo;
    private MetaInfo meta;
    private DeviceInfo deviceInfo;
    private String detail;
    private List<ReportPayload> payloads;

    public void setScanInfo(ScanInfo scanInfo) {
        this.scanInfo = scanInfo;
    }

    public void setMeta(MetaInfo meta) {
        this.meta = meta;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setPayloads(List<ReportPayload> payloads) {
        this.payloads = payloads;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONArray records = new JSONArray();
        // Each payload becomes one array element, in list order; an empty list gives an empty
        // array.
        for (ReportPayload payload : payloads) {
            records.put(payload.toJson());
        }
        JSONObject json = new JSONObject();
        json.put(StringDecoder._se_v1("").intern(), scanInfo.toJson());
        json.put(StringDecoder._se_v1("").intern(), meta.toJson());
        json.put(StringDecoder._se_v1("").intern(), deviceInfo.toJson());
        json.put(StringDecoder._se_v1("").intern(), detail);
        json.put(StringDecoder._se_v1("").intern(), records);
        return json;
    }
}
