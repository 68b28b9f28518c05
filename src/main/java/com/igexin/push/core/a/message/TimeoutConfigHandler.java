/*
 * Applies a remote expiry time from a JSON payload, but only when the payload's action-id field
 * matches an expected value. The timeout field, given in seconds, is converted to milliseconds and
 * added to the current time. The config save task is then dispatched on the task executor, and the
 * report manager is updated.
 */
package com.igexin.push.core.a.message;

import apkmanager.stringen.v1.H299b8be0;

import com.igexin.log.LogHelper;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.RemoteConfig;
import com.igexin.push.report.ReportManager;

import org.json.JSONObject;

public final class TimeoutConfigHandler extends MessageAction {
    private static final String TAG = "";

    @Override
    public final boolean handle(Object obj, JSONObject payloadJson) {
        String timeoutKey = H299b8be0._se_v1("").intern();
        String actionidKey = H299b8be0._se_v1("").intern();
        try {
            if (payloadJson.has(actionidKey) && payloadJson.getString(actionidKey).equals(H299b8be0._se_v1("").intern())) {
                if (payloadJson.has(timeoutKey)) {
                    // Seconds are converted to milliseconds, so 30 becomes 30000 and expireTime
                    // becomes now plus 30 s.
                    long timeoutMs = payloadJson.getLong(timeoutKey) * 1000;
                    long curtime = System.currentTimeMillis();
                    // A timeout of 0 leaves the expiry, the saved config and the report manager
                    // unchanged.
                    if (timeoutMs != 0L) {
                        RemoteConfig.expireTime = curtime + timeoutMs;
                        ConfigManager configManager = ConfigManager.getInstance();
                        TaskExecutor.getInstance().dispatchTask(configManager.createSaveTask(), false, true);
                        ReportManager.getInstance().update();
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return true;
    }
}
