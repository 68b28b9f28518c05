package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A report entry whose payload is kept encrypted in transfer form.
 *
 */
public class ReportPayload implements JsonSerializable {

    public String id;

    public String type;

    public String time;

    public String payload;

    public String code;

    public String extra;

    /**
     * Gets the id.
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the id.
     * @param id the id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Sets the event type.
     * @param type the event type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Gets the time the event/error occurred.
     * @return the time the event/error occurred
     */
    public String getTime() {
        return time;
    }

    public void setPayload(String data) {
        payload = data;
    }

    /**
     * Sets the time the event/error occurred.
     * @param time the time the event/error occurred
     */
    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Sets the error code.
     * @param code the error code
     */
    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Sets the extra info.
     * @param extra the extra info
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(H299b8be0._se_v1("").intern(), id);
        jsonObject.put(H299b8be0._se_v1("").intern(), time);
        jsonObject.put(H299b8be0._se_v1("").intern(), type);
        jsonObject.put(H299b8be0._se_v1("").intern(), code);
        jsonObject.put(H299b8be0._se_v1("").intern(), extra);
        if (!TextUtils.isEmpty(payload)) {
            JSONObject payloadObject = new JSONObject(payload);
            jsonObject.put(H299b8be0._se_v1("").intern(), payloadObject);
        }
        return jsonObject;
    }

    /**
     * Reads the fields from the given JSON object.
     */
    public void fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        this.type = jsonObject.optString(H299b8be0._se_v1("").intern());
        this.payload = jsonObject.optString(H299b8be0._se_v1("").intern());
        // decrypt the stored payload using the device id
        String deviceId = DeviceProfile.getInstance().getDeviceId();
        payload = CipherFactory.getInstance().getCipher(CipherFactory.CryptoConfig.config)
            .decrypt(deviceId, payload);
        this.id = jsonObject.optString(H299b8be0._se_v1("").intern());
        this.time = jsonObject.optString(H299b8be0._se_v1("").intern());
        this.code = jsonObject.optString(H299b8be0._se_v1("").intern());
        this.extra = jsonObject.optString(H299b8be0._se_v1("").intern());
    }

    /**
     * Serializes to JSON with the payload encrypted.
     *
     * @return JSONObject with the encrypted payload
     * @throws JSONException
     */
    public JSONObject toEncryptedJson() throws JSONException {
        JSONObject object = toJson();
        String deviceId = DeviceProfile.getInstance().getDeviceId();
        String encryptedPayload = CipherFactory.getInstance().getCipher(CipherFactory.CryptoConfig.config)
            .encrypt(deviceId, this.payload);
        object.put(H299b8be0._se_v1("").intern(), encryptedPayload);
        return object;
    }
}
