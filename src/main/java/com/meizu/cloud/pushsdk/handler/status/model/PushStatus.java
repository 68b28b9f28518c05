/*
 * Parcelable record of one push status result, holding a task id, an integer status code and a
 * MessageRecord detail. It is built either from a JSON event string plus identifiers, or from a
 * Parcel via CREATOR. writeToParcel must write fields in the same order the Parcel constructor
 * reads them: detail, task id, status code.
 */
package com.meizu.cloud.pushsdk.handler.status.model;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushStatus implements Parcelable {
    private MessageRecord detail;
    private String taskId;
    private int statusCode;

    public PushStatus(Parcel source) {
        // Passes MessageRecord's class loader so the nested parcelable class can be found when
        // unparcelling.
        this.detail = source.readParcelable(MessageRecord.class.getClassLoader());
        this.taskId = source.readString();
        this.statusCode = source.readInt();
    }

    public PushStatus(String eventData, String status, String packageName, String pushAppId, String deviceId) {
        String STATUS = H299b8be0._se_v1("").intern();
        // The status argument is stored as the task id; the status code itself comes from
        // eventData.
        this.taskId = status;

        try {
            JSONObject jsonObject = new JSONObject(eventData);
            // When the status key is absent or JSON null, statusCode keeps its default 0; an
            // object mapping it to 5 yields 5.
            if(!jsonObject.isNull(STATUS)) {
                statusCode = jsonObject.getInt(STATUS);
            }
        } catch (JSONException e) {
            // Malformed JSON or a non-integer status is logged and also leaves statusCode at 0.
            DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + e.getMessage());
        }

        // detail is set even when parsing failed.
        detail = new MessageRecord(packageName, pushAppId, deviceId);
    }

    public MessageRecord getDetail() {
        return detail;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getTaskId() {
        return taskId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return H299b8be0._se_v1("").intern() + detail + H299b8be0._se_v1("").intern() + taskId + "" + H299b8be0._se_v1("").intern() + statusCode + "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.detail, flags);
        dest.writeString(this.taskId);
        dest.writeInt(this.statusCode);
    }

    public static final Creator<PushStatus> CREATOR = new Creator<PushStatus>(){

        @Override
        public PushStatus createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        @Override
        public PushStatus[] newArray(int size) {
            return arrayOf(size);
        }

        public PushStatus fromParcel(Parcel source) {
            return new PushStatus(source);
        }

        public PushStatus[] arrayOf(int size) {
            return new PushStatus[size];
        }
    };
}
