/*
 * Handles notification-click intents by turning the pushed message into an Android intent and
 * starting it. readMessage first decodes a string extra with MessageParser, and otherwise falls
 * back to a parcelable and then to a serialized MPushMessage; shouldHandle defers to the base
 * tryHandleMessage. showMessage resets the package's usage timestamp and builds and launches the
 * target intent by click type. It then tells the callback when title and content are both present,
 * and finally reports the click and the advertisement.
 */
package com.meizu.cloud.pushsdk.handler.intent.dispatch;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.intent.BaseIntentHandler;
import com.meizu.cloud.pushsdk.handler.status.model.ReportInfo;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.util.AppUsageUtil;
import com.meizu.cloud.pushsdk.util.MessageReporter;

import java.util.Map;

public class ClickHandler extends BaseIntentHandler {
    private Context context;

    public ClickHandler(Context context, HandlerCallback callback) {
        super(context, callback);
        this.context = context;
    }

    /**
     * The target package is the URI package name, or the upload-data package when that is empty;
     * click type 3 and any unlisted type leave the intent null. Example: type 1 with params
     * {"a":"1","b":""} and activity X gives an explicit intent for packageName/X carrying only
     * extra a plus the task JSON.
     */
    private Intent buildIntent(Context context, MessageV3 messageV3) {
        String packageName = messageV3.getUriPackageName();
        if (TextUtils.isEmpty(packageName)) {
            packageName = messageV3.getUploadDataPackageName();
        }
        DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + packageName);
        Intent intent = null;
        if (messageV3.getClickType() == 0) {
            // 跳转应用
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // getLaunchIntentForPackage returns null when the package has no launchable activity
            // or is not installed; then no extras are added and null is returned.
            if(null != intent) {
                if (null != messageV3.getParamsMap()) {
                    for (Map.Entry<String, String> entry : messageV3.getParamsMap().entrySet()) {
                        DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + entry.getKey() + H299b8be0._se_v1("").intern() + entry.getValue());
                        // Entries with an empty key or value are dropped rather than put as blank
                        // extras.
                        if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                            String str = entry.getValue();
                            intent.putExtra(entry.getKey(), str);
                        }
                    }
                }
            }
        } else if (1 == messageV3.getClickType()) {
            // 打开Activity
            intent = new Intent();
            if (null != messageV3.getParamsMap()) {
                for (Map.Entry<String, String> entry : messageV3.getParamsMap().entrySet()) {
                    DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + entry.getKey() + H299b8be0._se_v1("").intern() + entry.getValue());
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        String str = entry.getValue();
                        intent.putExtra(entry.getKey(), str);
                    }
                }
            }
            // Makes the intent explicit, so it resolves only to this activity in packageName.
            intent.setClassName(packageName, messageV3.getActivity());
            DebugLogger.i(H299b8be0._se_v1("").intern(), intent.toUri(Intent.URI_INTENT_SCHEME));
        } else if (2 == messageV3.getClickType()) {
            // 打开网页链接
            Uri uri = Uri.parse(messageV3.getWebUrl());
            intent = new Intent(H299b8be0._se_v1("").intern(), uri);
            String pkgName = messageV3.getUriPackageName();
            // Without a URI package the system may resolve the link to any app that handles it;
            // setting one restricts it to that package.
            if (!TextUtils.isEmpty(pkgName)) {
                intent.setPackage(pkgName);
                DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + pkgName);
            }
        } else if (3 == messageV3.getClickType()) {
            DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        }

        if (intent != null) {
            // Only a non-null intent gets the task JSON, built with the task id as its first
            // field.
            String taskJson = ReportInfo.newBuilder().setFirst(messageV3.getTaskId()).build().toJsonString();
            intent.putExtra(H299b8be0._se_v1("").intern(), taskJson);
        }

        return intent;
    }

    private MessageV3 decodeMessage(String messageV3) {
        return MessageParser.parse(messageV3);
    }

    private void startClick(MessageV3 messageV3) {
        // Stores 0 as the timestamp for the message package, unlike the ad handler, which stores
        // the current time.
        AppUsageUtil.saveTimestamp(getContext(), messageV3.getPackageName(), 0);
        Intent intent = buildIntent(getContext(), messageV3);
        if (intent != null) {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
            // not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                // Launch failures such as a missing activity are logged and swallowed, so
                // showMessage still calls back and reports.
                DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + e.getMessage());
            }
        }
    }

    /**
     * Reads the parcelable extra first; a null result or an Exception while reading falls through
     * to the serialized MPushMessage below.
     */
    private MessageV3 readFallbackMessage(Intent intent) {
        String STRING_NAME = H299b8be0._se_v1("").intern();
        String EXCEPTION_TAG = H299b8be0._se_v1("").intern();
        String TAG = H299b8be0._se_v1("").intern();
        try {
            try {
                MessageV3 messageV3 = intent.getParcelableExtra(TAG);
                if (messageV3 != null) {
                    return messageV3;
                }
            } catch (Exception e) {
                DebugLogger.e(EXCEPTION_TAG, H299b8be0._se_v1("").intern());
            }
        } catch (Throwable e) {
            // Only throwables that are not Exceptions, such as Errors, reach this catch; after
            // reading the serialized extra it rethrows the original.
            DebugLogger.e(EXCEPTION_TAG, STRING_NAME);
            MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(TAG);
            MessageV3.parse(getPackageOrDefault(intent), getPushAppId(intent),
                            mPushMessage.getTaskId(), mPushMessage);
            throw e;
        }
        // 未取到 Parcelable 消息时，从序列化的 MPushMessage 转换
        DebugLogger.e(EXCEPTION_TAG, STRING_NAME);
        // The intent must carry an MPushMessage here; a missing extra gives null and getTaskId
        // throws NullPointerException, and a different Serializable fails the cast.
        MPushMessage mPushMessage = (MPushMessage) intent.getSerializableExtra(TAG);
        return MessageV3.parse(getPackageOrDefault(intent), getPushAppId(intent),
                               mPushMessage.getTaskId(), mPushMessage);
    }

    @Override
    public int getFlag() {
        // A single bit, 1 << 6.
        return 64;
    }

    public void showMessage(MessageV3 messageV3, NotificationCallback callback) {
        if (messageV3 == null) {
            return;
        }
        // The click intent is launched before the callback and reports, whether or not title and
        // content are set.
        startClick(messageV3);
        if (!TextUtils.isEmpty(messageV3.getTitle()) && !TextUtils.isEmpty(messageV3.getContent())) {
            if (null != getCallback()) {
                getCallback().onNotificationClicked(getContext(), MzPushMessage.fromMessageV3(messageV3));
            }
        }
        reportMessage(messageV3);
        reportAdvertisement(context, messageV3);
    }

    @Override
    public void onShowNotification(Object message, NotificationCallback callback) {
        showMessage((MessageV3) message, callback);
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        String action = intent.getAction();
        return H299b8be0._se_v1("").intern().equals(action)
                && H299b8be0._se_v1("").intern().equals(getIntentType(intent));
    }

    @Override
    public boolean shouldHandle(Object message, String pushPackageName) {
        // Throws ClassCastException when message is not a MessageV3.
        return checkMessage((MessageV3) message, pushPackageName);
    }

    @Override
    public void reportMessage(Object message) {
        reportClickMessage((MessageV3) message);
    }

    public boolean checkMessage(MessageV3 messageV3, String pushPackageName) {
        return tryHandleMessage(messageV3, pushPackageName);
    }

    @Override
    public Object parseMessage(Intent intent) {
        return readMessage(intent);
    }

    public void reportClickMessage(MessageV3 messageV3) {
        MessageReporter.reportNotificationClick(getContext(),
                messageV3.getUploadDataPackageName(),
                //如果deviceId为空，就取getPushAppId(null)的值
                TextUtils.isEmpty(messageV3.getDeviceId()) ? getPushAppId((Intent) null) : messageV3.getDeviceId(),
                messageV3.getTaskId(), messageV3.getSeqId(), messageV3.getPushTimestamp());
    }

    public MessageV3 readMessage(Intent intent) {
        String TAG = H299b8be0._se_v1("").intern();
        DebugLogger.e(TAG, H299b8be0._se_v1("").intern());
        String messageV3 = intent.getStringExtra(H299b8be0._se_v1("").intern());
        // A missing or empty string extra sends reading to the fallback path.
        if (!TextUtils.isEmpty(messageV3)) {
            return decodeMessage(messageV3);
        }
        return readFallbackMessage(intent);
    }

}
