/*
 * Parses the module's JSON reply and calls the wrapped SDK callback: onSuccess with the value when
 * the integer code is zero, otherwise onFailed with that code and the optional value.
 */
package com.zx.sync;

import apkmanager.stringen.v1.StringDecoder;

import com.zx.module.base.Callback;

import org.json.JSONObject;

public class CallbackWrapperTwo implements Callback {

    public final com.zx.sdk.api.Callback callback;

    public CallbackWrapperTwo(SaidClient instance, com.zx.sdk.api.Callback callback) {
        this.callback = callback;
    }
    @Override public void callback(String jsonString) {

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            int errCode = jsonObject.getInt(StringDecoder._se_v1("").intern());
            String valueKey = StringDecoder._se_v1("").intern();
            if (errCode == 0) {
                callback.onSuccess(jsonObject.getString(valueKey));
            } else {
                // optString returns an empty string instead of throwing when the value is absent,
                // so a nonzero code is passed on with its own code.
                callback.onFailed(errCode, jsonObject.optString(valueKey));
            }
        } catch (Throwable t) {
            LogHelper.logThrowable(t);
            if (callback != null) {
                // Parse errors, a missing code or a null callback land here; with a null callback
                // the error is only logged.
                callback.onFailed(10000, t.getMessage());
            }
        }
    }
}
