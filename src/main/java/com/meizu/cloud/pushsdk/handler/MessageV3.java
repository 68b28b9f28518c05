/*
 * Holds one push message: routing and tracking fields given by the caller, plus display and click
 * fields read from the message's JSON text. Outside of Parcel, the two static parse methods are
 * the only ways to build one. The second starts from the first with no message text and overlays
 * the title, content and parameters of an older message object. The Parcel constructor and
 * writeToParcel must list the fields in the same order, since a parcel is read back by position.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;
import com.meizu.cloud.pushsdk.notification.model.AdvertisementOption;
import com.meizu.cloud.pushsdk.notification.model.BrightRemindSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.model.TimeDisplaySetting;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * A push message: who it is for and where it came from, what it shows, what a click does,
 * and its display settings (parsed from the message's JSON).
 */
public class MessageV3 implements Parcelable {
    private static final String TAG = StringDecoder._se_v1("").intern();

    private String packageName;
    private String uploadDataPackageName;
    private String pushTimestamp;
    private String deviceId;
    private String taskId;
    private String seqId;
    private String notificationMessage;
    private long delayedReportMillis;
    private String title;
    private String content;
    /**
     * Holds 0 when the JSON has no click type, since optInt falls back to 0.
     */
    private int clickType;
    private String activity;
    private String webUrl;
    private String uriPackageName;
    /**
     * Created empty at construction so that parse can add parameters without a null check. The
     * Parcel constructor replaces it with whatever map was written.
     */
    private HashMap<String, String> paramsMap = new HashMap<String, String>();
    private AdvertisementOption advertisementOption;
    private NotificationStyle notificationStyle;
    private BrightRemindSetting brightRemindSetting;
    private TimeDisplaySetting timeDisplaySetting;
    private AdvanceSetting advanceSetting;
    private AdvanceSettingEx advanceSettingEx;

    private MessageV3() {
    }

    /**
     * A message as the push service sends it: the message's JSON and where it goes. The
     * white-list flag of the service is not used here.
     */
    public static MessageV3 parse(String packageName, String uploadDataPackageName, String pushTimestamp, String deviceId,
                                  String taskId, String seqId, String message, boolean whiteList, long delayedReportMillis) {
        MessageV3 messageV3 = new MessageV3();
        messageV3.packageName = packageName;
        messageV3.uploadDataPackageName = uploadDataPackageName;
        messageV3.pushTimestamp = pushTimestamp;
        messageV3.deviceId = deviceId;
        messageV3.taskId = taskId;
        messageV3.seqId = seqId;
        messageV3.notificationMessage = message;
        messageV3.delayedReportMillis = delayedReportMillis;
        // Starts as an empty object so that an empty, null or malformed message still yields a
        // result. Its text fields are then empty strings, its click type is 0, and each settings
        // field comes from a parse call given null.
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(message)) {
            try {
                json = new JSONObject(message);
            } catch (Exception e) {
                DebugLogger.e(TAG, StringDecoder._se_v1("").intern() + e.getMessage());
            }
        }
        messageV3.title = json.optString(StringDecoder._se_v1("").intern());
        messageV3.content = json.optString(StringDecoder._se_v1("").intern());
        messageV3.clickType = json.optInt(StringDecoder._se_v1("").intern());
        messageV3.activity = json.optString(StringDecoder._se_v1("").intern());
        messageV3.webUrl = json.optString(StringDecoder._se_v1("").intern());
        messageV3.uriPackageName = json.optString(StringDecoder._se_v1("").intern());
        // Every entry of the parameter object is copied as a string. optString turns a number such
        // as 5 into the text "5", and a nested object becomes its JSON text.
        JSONObject params = json.optJSONObject(StringDecoder._se_v1("").intern());
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                messageV3.paramsMap.put(key, params.optString(key));
            }
        }
        // Each settings parser gets the nested object, or null when the key is missing or its
        // value is not an object. What a null produces is up to each settings class.
        messageV3.advertisementOption = AdvertisementOption.parse(json.optJSONObject(StringDecoder._se_v1("").intern()));
        messageV3.notificationStyle = NotificationStyle.parse(json.optJSONObject(StringDecoder._se_v1("").intern()));
        messageV3.brightRemindSetting = BrightRemindSetting.parse(json.optJSONObject(StringDecoder._se_v1("").intern()));
        messageV3.timeDisplaySetting = TimeDisplaySetting.parse(json.optJSONObject(StringDecoder._se_v1("").intern()));
        messageV3.advanceSetting = AdvanceSetting.parse(json.optJSONObject(StringDecoder._se_v1("").intern()));
        messageV3.advanceSettingEx = AdvanceSettingEx.parse(json.optJSONObject(StringDecoder._se_v1("").intern()));
        return messageV3;
    }

    /**
     * A message of the older form: title, content and the parameters that a click hands the app.
     */
    public static MessageV3 parse(String uploadDataPackageName, String deviceId, String taskId, MPushMessage pushMessage) {
        // Reuses the full parse with no message text, so all JSON-derived fields start empty. The
        // upload package doubles as the target package, and the timestamp and sequence id stay
        // null.
        MessageV3 messageV3 = parse(uploadDataPackageName, uploadDataPackageName, null, deviceId, taskId, null, null, false, 0);
        messageV3.title = pushMessage.getTitle();
        messageV3.content = pushMessage.getContent();
        // Uses putAll on the map that parse created, so an older message without parameters keeps
        // an empty map rather than null.
        if (pushMessage.getParams() != null) {
            messageV3.paramsMap.putAll(pushMessage.getParams());
        }
        return messageV3;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A new field must go at the same
     * position in both, or every later field is read from the wrong place.
     */
    @SuppressWarnings("unchecked")
    private MessageV3(Parcel in) {
        packageName = in.readString();
        uploadDataPackageName = in.readString();
        pushTimestamp = in.readString();
        deviceId = in.readString();
        taskId = in.readString();
        seqId = in.readString();
        notificationMessage = in.readString();
        delayedReportMillis = in.readLong();
        title = in.readString();
        content = in.readString();
        clickType = in.readInt();
        activity = in.readString();
        webUrl = in.readString();
        uriPackageName = in.readString();
        // The map and the settings objects travel through Java serialization, which requires each
        // settings class to be Serializable. The cast from readSerializable is unchecked, hence
        // the annotation.
        paramsMap = (HashMap<String, String>) in.readSerializable();
        advertisementOption = (AdvertisementOption) in.readSerializable();
        notificationStyle = (NotificationStyle) in.readSerializable();
        brightRemindSetting = (BrightRemindSetting) in.readSerializable();
        timeDisplaySetting = (TimeDisplaySetting) in.readSerializable();
        advanceSetting = (AdvanceSetting) in.readSerializable();
        advanceSettingEx = (AdvanceSettingEx) in.readSerializable();
    }

    /**
     * Writes the strings and primitives first and then the map and settings objects, mirroring the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(uploadDataPackageName);
        dest.writeString(pushTimestamp);
        dest.writeString(deviceId);
        dest.writeString(taskId);
        dest.writeString(seqId);
        dest.writeString(notificationMessage);
        dest.writeLong(delayedReportMillis);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeInt(clickType);
        dest.writeString(activity);
        dest.writeString(webUrl);
        dest.writeString(uriPackageName);
        dest.writeSerializable(paramsMap);
        dest.writeSerializable(advertisementOption);
        dest.writeSerializable(notificationStyle);
        dest.writeSerializable(brightRemindSetting);
        dest.writeSerializable(timeDisplaySetting);
        dest.writeSerializable(advanceSetting);
        dest.writeSerializable(advanceSettingEx);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * Required by Parcelable so that the system can rebuild messages from parcels and create typed
     * arrays of them.
     */
    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel in) {
            return new MessageV3(in);
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };

    public String getPackageName() {
        return packageName;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSeqId() {
        return seqId;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getClickType() {
        return clickType;
    }

    public String getActivity() {
        return activity;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getUriPackageName() {
        return uriPackageName;
    }

    /**
     * Returns the internal map itself, so a caller's changes show up in this message and in later
     * MzPushMessage conversions.
     */
    public Map<String, String> getParamsMap() {
        return paramsMap;
    }

    public AdvertisementOption getAdvertisementOption() {
        return advertisementOption;
    }

    public NotificationStyle getNotificationStyle() {
        return notificationStyle;
    }

    public BrightRemindSetting getBrightRemindSetting() {
        return brightRemindSetting;
    }

    public TimeDisplaySetting getTimeDisplaySetting() {
        return timeDisplaySetting;
    }

    public AdvanceSetting getAdvanceSetting() {
        return advanceSetting;
    }

    public AdvanceSettingEx getAdvanceSettingEx() {
        return advanceSettingEx;
    }

    /**
     * Includes only the task id, title and content; the other fields, such as the device id, never
     * appear in this text.
     */
    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + taskId + StringDecoder._se_v1("").intern() + title
                + StringDecoder._se_v1("").intern() + content;
    }
}
