/*
 * Bridges module-layer JSON replies to a SAIDCallback, calling onSuccess with the value when the
 * integer code is zero and onFailed with the code and optional value otherwise.
 */
package com.zx.sync;

import apkmanager.stringen.v1.StringDecoder;

import com.zx.module.base.Callback;
import com.zx.sdk.api.SAIDCallback;

import org.json.JSONObject;

public class SaidCallbackAdapter implements Callback {

  public final SAIDCallback callback;

  public SaidCallbackAdapter(SaidClient instance, SAIDCallback callback) {
    this.callback = callback;
  }
  @Override public void callback(String jsonString) {

    try {
      JSONObject jsonObject = new JSONObject(jsonString);
      int errCode = jsonObject.getInt(StringDecoder._se_v1("").intern());
      if (errCode == 0) {
        callback.onSuccess(jsonObject.getString(StringDecoder._se_v1("").intern()));
      } else {
        callback.onFailed(errCode, jsonObject.optString(StringDecoder._se_v1("").intern()));
      }
    } catch (Throwable t) {
      LogHelper.logThrowable(t);
      if (callback != null) {
        // 10000 is the code used for any exception thrown while parsing the reply or inside the
        // SAIDCallback itself.
        callback.onFailed(10000, t.getMessage());
      }
    }
  }
}
