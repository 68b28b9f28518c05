/*
 * Converts a notification between three forms. toJson and fromJson map an InsideNotificationItem
 * field by field to and from a flat JSON object under fixed keys, with the params map as a nested
 * object. toUpsMessage copies the fields an app receives into an UPSNotificationMessage. Both JSON
 * directions share the key constants, so changing one key changes the format that is both written
 * and read. JSON failures give a null result instead of an exception.
 */
package com.vivo.push.util;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A notification between the push app's JSON, the item the client shows and the message the app gets.
 */
public final class NotificationConverter {
    /**
     * The keys are decoded once at class load and interned; each is used in both toJson and
     * fromJson, so the two methods must stay in step.
     */
    private static final String KEY_TITLE = StringDecoder._se_v1("").intern();
    private static final String KEY_CONTENT = StringDecoder._se_v1("").intern();
    private static final String KEY_ICON = StringDecoder._se_v1("").intern();
    private static final String KEY_PURE_PIC = StringDecoder._se_v1("").intern();
    private static final String KEY_COVER = StringDecoder._se_v1("").intern();
    private static final String KEY_BIG_PIC_ON_MOBILE = StringDecoder._se_v1("").intern();
    private static final String KEY_TARGET_TYPE = StringDecoder._se_v1("").intern();
    private static final String KEY_TARGET_CONTENT = StringDecoder._se_v1("").intern();
    private static final String KEY_SKIP_TYPE = StringDecoder._se_v1("").intern();
    private static final String KEY_SKIP_CONTENT = StringDecoder._se_v1("").intern();
    private static final String KEY_PARAMS = StringDecoder._se_v1("").intern();

    private NotificationConverter() {
    }

    public static String toJson(InsideNotificationItem item) {
        // A null item gives null, not an empty object.
        if (item == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.put(KEY_TITLE, item.getTitle());
            object.put(KEY_CONTENT, item.getContent());
            object.put(KEY_ICON, item.getIconUrl());
            object.put(KEY_PURE_PIC, item.getPurePicUrl());
            object.put(KEY_COVER, item.getCoverUrl());
            object.put(KEY_BIG_PIC_ON_MOBILE, item.isShowBigPicOnMobileNet());
            object.put(KEY_TARGET_TYPE, item.getTargetType());
            object.put(KEY_TARGET_CONTENT, item.getTragetContent());
            object.put(KEY_SKIP_TYPE, item.getSkipType());
            object.put(KEY_SKIP_CONTENT, item.getSkipContent());
            // Without params the key is left out; fromJson then leaves the item's params unset.
            if (item.getParams() != null) {
                object.put(KEY_PARAMS, new JSONObject(item.getParams()));
            }
            return object.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    // Null when the JSON can't be read.
    public static InsideNotificationItem fromJson(String json) {
        try {
            // Only this constructor throws: on malformed text or on valid JSON that is not an
            // object, such as an array. The opt getters below return defaults for missing or
            // mistyped keys instead of throwing.
            JSONObject object = new JSONObject(json);
            InsideNotificationItem item = new InsideNotificationItem();
            item.setTitle(object.optString(KEY_TITLE));
            item.setContent(object.optString(KEY_CONTENT));
            item.setIconUrl(object.optString(KEY_ICON));
            item.setPurePicUrl(object.optString(KEY_PURE_PIC));
            item.setCoverUrl(object.optString(KEY_COVER));
            item.setShowBigPicOnMobileNet(object.optBoolean(KEY_BIG_PIC_ON_MOBILE));
            item.setTargetType(object.optInt(KEY_TARGET_TYPE));
            item.setTragetContent(object.optString(KEY_TARGET_CONTENT));
            item.setSkipType(object.optInt(KEY_SKIP_TYPE));
            item.setSkipContent(object.optString(KEY_SKIP_CONTENT));
            // optJSONObject returns null when the key is missing or is not an object, so a params
            // value of any other type is dropped.
            JSONObject params = object.optJSONObject(KEY_PARAMS);
            if (params != null) {
                HashMap<String, String> map = new HashMap<>();
                for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // optString gives non-string values in their string form; a number 5 becomes
                    // "5".
                    map.put(key, params.optString(key));
                }
                item.setParams(map);
            }
            return item;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The message id is taken from the item, and fromJson never sets it. Icon, picture, cover and
     * target fields are not copied, and a null item throws NullPointerException.
     */
    public static UPSNotificationMessage toUpsMessage(InsideNotificationItem item) {
        UPSNotificationMessage message = new UPSNotificationMessage();
        message.setMsgId(item.getMsgId());
        message.setTitle(item.getTitle());
        message.setContent(item.getContent());
        message.setSkipType(item.getSkipType());
        message.setSkipContent(item.getSkipContent());
        message.setParams(item.getParams());
        return message;
    }
}
