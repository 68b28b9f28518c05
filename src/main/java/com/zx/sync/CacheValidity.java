/*
 * Decides whether the cached token in ClientState is still fresh by comparing the time elapsed
 * since ClientState.timestampMillis with a validity period read from that token's JSON.
 */
package com.zx.sync;

import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import org.json.JSONObject;

public class CacheValidity {
    public static boolean isWithinValidity() {
        try {
            if (TextUtils.isEmpty(ClientState.tokenB)) {
                return false;
            }
            // The period is multiplied by 1000 because it is compared with milliseconds, so a
            // stored value of 3600 becomes 3,600,000 ms.
            long validityMillis = new JSONObject(ClientState.tokenB).getLong(H299b8be0._se_v1("").intern()) * 1000;
            if (System.currentTimeMillis() - ClientState.timestampMillis < validityMillis) {
                LogHelper.logVerbose(H299b8be0._se_v1("").intern());
                return true;
            }
            return false;
        } catch (Exception e) {
            LogHelper.logThrowable(e);
            return false;
        }
    }
}
