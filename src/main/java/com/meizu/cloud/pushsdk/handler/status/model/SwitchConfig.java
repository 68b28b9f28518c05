/*
 * Carries one named switch with a value, enabled flag, type and description. It is built from a
 * JSON object or passed between processes as a Parcelable. fromJson fills only name, value and
 * enabled; type and desc stay null unless set through their setters. The Parcel constructor reads
 * fields in the same order writeToParcel writes them, and changing one side requires the same
 * change on the other.
 */
package com.meizu.cloud.pushsdk.handler.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchConfig implements Parcelable {

    /**
     * 开关名称
     */
    private String name;
    /**
     * 开关值
     */
    private String value;

    /**
     * 开关状态
     */
    private boolean enabled = false;

    /**
     * 开关类型
     */
    private String type;

    /**
     * 开关描述
     */
    private String desc;

    /**
     * Leaves name, value, type and desc null and enabled false. fromJson starts from this state
     * and overwrites only the keys it finds.
     */
    public SwitchConfig() {
    }

    /**
     * The order must match writeToParcel: name, value, enabled byte, type, desc.
     */
    public SwitchConfig(Parcel in) {
        name = in.readString();
        value = in.readString();
        enabled = in.readByte() != 0;
        type = in.readString();
        desc = in.readString();
    }

    public static final Creator<SwitchConfig> CREATOR = new Creator<SwitchConfig>() {
        @Override
        public SwitchConfig createFromParcel(Parcel in) {
            return new SwitchConfig(in);
        }

        @Override
        public SwitchConfig[] newArray(int size) {
            return new SwitchConfig[size];
        }
    };

    /**
     * Never returns null. A null object logs and returns the default config. A JSONException logs
     * and keeps fields set before it; for example, a non-numeric enabled entry leaves enabled
     * false while name and value are already filled.
     */
    public static SwitchConfig fromJson(JSONObject json) {
        String enabledKey = H299b8be0._se_v1("").intern();
        String valueKey = H299b8be0._se_v1("").intern();
        String nameKey = H299b8be0._se_v1("").intern();
        SwitchConfig config = new SwitchConfig();
        String tag = H299b8be0._se_v1("").intern();
        if (json == null) {
            DebugLogger.e(tag, H299b8be0._se_v1("").intern());
            return config;
        } else {
            try {
                if (!json.isNull(nameKey)) {
                    config.setName(json.getString(nameKey));
                }
                if (!json.isNull(valueKey)) {
                    config.setValue(json.getString(valueKey));
                }
                if (!json.isNull(enabledKey)) {
                    // A stored 0 means enabled: 0 gives true, and any other integer, such as 1,
                    // gives false.
                    config.setEnabled(json.getInt(enabledKey) == 0);
                }
            } catch (JSONException e) {
                DebugLogger.e(tag, H299b8be0._se_v1("").intern() + e.getMessage());
            }
            return config;
        }


    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public String getType() {
        return type;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDesc() {
        return desc;
    }

    public String toString() {
        return H299b8be0._se_v1("").intern() + this.name + H299b8be0._se_v1("").intern() + this.value + H299b8be0._se_v1("").intern() + this.enabled + H299b8be0._se_v1("").intern() + this.type + H299b8be0._se_v1("").intern() + this.desc;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        // Stored as one byte, 1 or 0, which the Parcel constructor reads back with readByte() !=
        // 0.
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeString(type);
        dest.writeString(desc);
    }
}
