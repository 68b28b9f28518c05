/*
 * Holds one push strategy parsed from a JSON string, together with the device target it applies
 * to, and moves it between processes as a Parcelable. The string constructor keeps the raw JSON,
 * reads the type, enabled flag and tag list, and then builds the target from the given imei, lang
 * and package name. The Parcel constructor and writeToParcel must use the same field order: type,
 * enabled byte, tags, target, json.
 */
package com.meizu.cloud.pushsdk.handler.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析下发的消息策略
 */
public class PushStrategy implements Parcelable {


    /**
     * 下发策略 json
     */
    private String json;
    /**
     * 消息策略类型
     */
    private int type;
    /**
     * 消息策略是否启用
     * true:启用
     * false:暂停
     */
    private boolean enabled;

    /**
     * 消息渠道
     */
    private List<String> tags;

    /**
     * 匹配目标
     */
    private MessageRecord target;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side would
     * assign every later field the wrong data.
     */
    public PushStrategy(Parcel in) {
        type = in.readInt();
        enabled = in.readByte() != 0;
        tags = in.createStringArrayList();
        target = in.readParcelable(MessageRecord.class.getClassLoader());
        json = in.readString();
    }

    public static final Creator<PushStrategy> CREATOR = new Creator<PushStrategy>() {
        @Override
        public PushStrategy createFromParcel(Parcel in) {
            return new PushStrategy(in);
        }

        @Override
        public PushStrategy[] newArray(int size) {
            return new PushStrategy[size];
        }
    };

    /**
     * The raw JSON is stored before parsing, so toString and the parcel still carry it when it
     * fails to parse. Absent keys leave type 0, enabled false and tags null.
     */
    public PushStrategy(String strategy, String imei, String lang, String packageName) {
        String mTags = H299b8be0._se_v1("").intern();

        String mEnabled = H299b8be0._se_v1("").intern();
        String type = H299b8be0._se_v1("").intern();
        json = strategy;
        try {
            JSONObject jsonObject = new JSONObject(strategy);

            if (!jsonObject.isNull(type)) {
                this.type = jsonObject.getInt(type);
            }

            if (!jsonObject.isNull(mEnabled)) {
                this.enabled = jsonObject.getBoolean(mEnabled);
            }

            // If reading an element throws, the catch leaves tags holding only the entries read
            // before it.
            if (!jsonObject.isNull(mTags)) {
                JSONArray jsonArray = jsonObject.getJSONArray(mTags);
                tags = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    tags.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            String errorCode = H299b8be0._se_v1("").intern() + e.getMessage();
            DebugLogger.e(H299b8be0._se_v1("").intern(), errorCode);
        }
        // This runs after the try block, so the target exists even when parsing failed.
        target = new MessageRecord(imei, lang, packageName);
    }

    public int getType() {
        return type;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public List<String> getTags() {
        return tags;
    }

    public MessageRecord getTarget() {
        return target;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return H299b8be0._se_v1("").intern() + type +
                H299b8be0._se_v1("").intern() + enabled +
                H299b8be0._se_v1("").intern() + tags +
                H299b8be0._se_v1("").intern() + target +
                H299b8be0._se_v1("").intern() + json;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        // The boolean travels as one byte, 1 or 0, which the Parcel constructor turns back with
        // readByte() != 0.
        dest.writeByte((byte) (enabled ? 1 : 0));
        // A null tags list is written as a null list, so it reads back as null rather than empty.
        dest.writeStringList(tags);
        dest.writeParcelable(target, flags);
        dest.writeString(json);
    }
}
