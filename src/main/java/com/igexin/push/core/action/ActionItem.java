/*
 * Holds one action parsed from a JSON string: fromJson copies up to three string fields into the
 * inherited setters when their keys are present, and turns a numeric delay into milliseconds
 * stored in delayMillis.
 */
package com.igexin.push.core.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.igexin.push.extension.mod.BaseActionBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionItem extends BaseActionBean {
    private long delayMillis;

    private long getDelayMillis() {
        return delayMillis;
    }

    /**
     * Returns null for a null or empty string. Malformed JSON, or a delay value that is not
     * numeric, reaches the caller as a JSONException.
     */
    private static ActionItem fromJson(String json) throws JSONException {
        ActionItem actionItem = null;

        if (!TextUtils.isEmpty(json)) {
            actionItem = new ActionItem();
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has(H299b8be0._se_v1("").intern())) {
                actionItem.setActionId(jsonObject.getString(H299b8be0._se_v1("").intern()));
            }
            if (jsonObject.has(H299b8be0._se_v1("").intern())) {
                actionItem.setType(jsonObject.getString(H299b8be0._se_v1("").intern()));
            }
            if (jsonObject.has(H299b8be0._se_v1("").intern())) {
                actionItem.setDoActionId(jsonObject.getString(H299b8be0._se_v1("").intern()));
            }
            // The delay is given in seconds; missing or non-positive values default to 200 ms
            if (jsonObject.has(H299b8be0._se_v1("").intern()) && !(jsonObject.getDouble(H299b8be0._se_v1("").intern()) <= 0)) {
                // Example: 1.5 becomes 1500 ms. The cast truncates, so 0.0004 gives 0 rather than
                // the 200 ms default.
                actionItem.setDelayMillis((long) (jsonObject.getDouble(H299b8be0._se_v1("").intern()) * 1000));
            } else {
                actionItem.setDelayMillis(200);
            }
        }
        return actionItem;
    }

    private void setDelayMillis(long delayMillis) {
        this.delayMillis = delayMillis;
    }
}
