/*
 * Passes two string fields of a JSON payload to the action dispatcher, but only when the payload's
 * action-id field holds one expected value. If either field is missing, getString throws a
 * JSONException, which is caught and logged. handle always returns true.
 */
package com.igexin.push.core.a.message;

import apkmanager.stringen.v1.H299b8be0;

import com.igexin.log.LogHelper;
import com.igexin.push.config.SdkConstants;
import com.igexin.push.core.ActionDispatcher;

import org.json.JSONObject;

public final class ActionLinkHandler extends MessageAction {
    private static final String tag = SdkConstants.TAG_PREFIX + H299b8be0._se_v1("").intern();

    @Override
    public final boolean handle(Object obj, JSONObject payloadJson) {
        String actionidkey = H299b8be0._se_v1("").intern();
        LogHelper.logDebug(tag, H299b8be0._se_v1("").intern() + String.valueOf(payloadJson));
        try {
            // A null payload throws an exception here, and the catch below logs it.
            if (payloadJson.has(actionidkey) && payloadJson.getString(actionidkey).equals(H299b8be0._se_v1("").intern())) {
                ActionDispatcher.getInstance().dispatch(payloadJson.getString(H299b8be0._se_v1("").intern()), payloadJson.getString(H299b8be0._se_v1("").intern()));
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return true;
    }
}
