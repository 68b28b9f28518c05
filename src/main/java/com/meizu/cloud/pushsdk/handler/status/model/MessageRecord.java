/*
 * Keeps one stored message status record: the raw JSON text plus two parsed parts, a Counters
 * object and a SwitchConfig payload. The three-argument constructor parses both parts from the
 * text and stamps the payload with the given type and id, while fromJson parses them without
 * keeping the text. Both JSON paths substitute default objects when parsing fails. getStatistics
 * re-reads the stored text on each call to extract the message itself.
 */
package com.meizu.cloud.pushsdk.handler.status.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageRecord implements Parcelable {
    private String messageJson;
    private Counters counters;
    private SwitchConfig payload;

    public MessageRecord() {
    }

    /**
     * Reads in the same order writeToParcel writes: text, counters, payload, each nested object
     * with its own class loader.
     */
    public MessageRecord(Parcel in) {
        messageJson = in.readString();
        counters = in.readParcelable(Counters.class.getClassLoader());
        payload = in.readParcelable(SwitchConfig.class.getClassLoader());
    }

    /**
     * Both nested objects are required: if either getJSONObject call fails, the catch replaces
     * both counters and payload with defaults, discarding counters that had already parsed, and
     * type and id are not applied.
     */
    public MessageRecord(String messageJson, String type, String id) {
        this.messageJson = messageJson;
        if (!TextUtils.isEmpty(messageJson)) {
            try {
                JSONObject jsonObject = new JSONObject(messageJson);
                counters = Counters.fromJson(jsonObject.getJSONObject(H299b8be0._se_v1("").intern()));
                payload = SwitchConfig.fromJson(jsonObject.getJSONObject(H299b8be0._se_v1("").intern()));
                payload.setType(type);
                payload.setDesc(id);
            } catch (JSONException e) {
                counters = new Counters();
                payload = new SwitchConfig();
                String str = H299b8be0._se_v1("").intern() + e.getMessage();
                DebugLogger.e(H299b8be0._se_v1("").intern(), str);
            }

        } else {
            counters = new Counters();
            payload = new SwitchConfig();
        }
    }

    /**
     * Catches any exception, not only JSONException, so a malformed string still yields a record
     * with default counters and payload; messageJson is left null on this path.
     */
    public static MessageRecord fromJson(String json) {
        final String COUNTERS = H299b8be0._se_v1("").intern();
        final String API = H299b8be0._se_v1("").intern();
        MessageRecord messageRecord = new MessageRecord();
        try {
            JSONObject jsonObject = new JSONObject(json);
            messageRecord.setCounters(Counters.fromJson(jsonObject.getJSONObject(COUNTERS)));
            messageRecord.setPayload(SwitchConfig.fromJson(jsonObject.getJSONObject(API)));
        } catch (Exception e) {
            String str = H299b8be0._se_v1("").intern() + e.getMessage();
            DebugLogger.e(H299b8be0._se_v1("").intern(), str);
            messageRecord.setPayload(new SwitchConfig());
            messageRecord.setCounters(new Counters());
        }
        return messageRecord;
    }

    /**
     * The message that the record is about (device, task, sequence, time), read from the record's JSON.
     */
    public MessageV3 getStatistics() {
        // When messageJson is null or not valid JSON, the error is logged and null is handed to
        // MessageParser.parse; optString yields an empty string rather than throwing when the key
        // is absent.
        String statistics = null;
        try {
            statistics = new JSONObject(messageJson).optString(H299b8be0._se_v1("").intern());
        } catch (Exception e) {
            DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + e.getMessage());
        }
        return MessageParser.parse(statistics);
    }

    public Counters getCounters() {
        return counters;
    }

    public void setCounters(Counters counters) {
        this.counters = counters;
    }

    public void setPayload(SwitchConfig payload) {
        this.payload = payload;
    }

    public SwitchConfig getPayload() {
        return payload;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String toString() {
        return H299b8be0._se_v1("").intern() +
                messageJson + "" +
                H299b8be0._se_v1("").intern() +
                counters + H299b8be0._se_v1("").intern() +
                payload + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageJson);
        dest.writeParcelable(counters, flags);
        dest.writeParcelable(payload, flags);
    }

    public static final Creator<MessageRecord> CREATOR = new Creator<MessageRecord>() {
        @Override
        public MessageRecord createFromParcel(Parcel in) {
            return new MessageRecord(in);
        }

        @Override
        public MessageRecord[] newArray(int size) {
            return new MessageRecord[size];
        }
    };
}
