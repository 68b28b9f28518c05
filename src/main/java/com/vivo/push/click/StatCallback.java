/*
 * Reports the outcome of a notification's picture load as statistics events. It reads the message
 * id and context from the NotificationDisplayTask it was built for. Success reports event 6 only
 * for service version 1340 or versions of 1400 and above; failure always reports 2122 with message
 * id and, when known, app id.
 */
package com.vivo.push.click;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PushClientManager;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.StatisticsUtil;

import java.util.HashMap;

final class StatCallback implements NotificationHandler.NotificationCallback {
    final NotificationDisplayTask task;

    public StatCallback(NotificationDisplayTask notificationDisplayTask) {
        task = notificationDisplayTask;
    }

    @Override
    public final void onSuccess() {
        final long l = PushClientManager.getInstance().getServiceVersion();
        // Versions below 1400 skip the report, except exactly 1340. For example, 1300 logs and
        // returns, while 1340 and 1400 both report.
        if (l < 1400L && l != 1340L) {
            String concat = StringDecoder._se_v1("").intern().concat(String.valueOf(l));
            LogUtil.info(StringDecoder._se_v1("").intern(), concat);
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        String firstKey = StringDecoder._se_v1("").intern();
        // One decoded value is reused for three different keys in the map.
        String sharedValue = StringDecoder._se_v1("").intern();
        hashMap.put(firstKey, sharedValue);
        String messageId = String.valueOf(task.message.getMessageId());
        hashMap.put(StringDecoder._se_v1("").intern(), messageId);
        // The app id is added only when it is non-empty, so the map may lack that key.
        String appId = AppUtil.getAppId(task.owner.context, task.owner.context.getPackageName());
        if (!TextUtils.isEmpty(appId)) {
            hashMap.put(StringDecoder._se_v1("").intern(), appId);
        }
        hashMap.put(StringDecoder._se_v1("").intern(), sharedValue);
        hashMap.put(StringDecoder._se_v1("").intern(), sharedValue);
        StatisticsUtil.reportEvent(6L, hashMap);
    }

    @Override
    public final void onFailure() {
        HashMap<String, String> hashMap = new HashMap<>();
        String messageId = String.valueOf(task.message.getMessageId());
        hashMap.put(StringDecoder._se_v1("").intern(), messageId);
        String appId = AppUtil.getAppId(task.owner.context, task.owner.context.getPackageName());
        if (!TextUtils.isEmpty(appId)) {
            hashMap.put(StringDecoder._se_v1("").intern(), appId);
        }
        StatisticsUtil.reportEvent(2122L, hashMap);
    }
}
