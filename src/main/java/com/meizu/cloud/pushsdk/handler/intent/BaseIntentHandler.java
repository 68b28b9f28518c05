/*
 * Abstract base for push intent handlers, where T is the parsed message type. handleIntent drives
 * a fixed sequence of overridable hooks: match the intent, parse it, validate it, choose a result
 * type, then optionally build and show a notification and run the report hooks. The remaining
 * methods are helpers for subclasses: they read intent extras with fallbacks, check JSON payloads,
 * show or report notifications, and check messages against a per-package token. tryHandleMessage
 * combines a saved token, a one-time allowance and a freshly fetched token, and stores a fetched
 * token only after it passes the check.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushManager2;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.IntentHandler;
import com.meizu.cloud.pushsdk.handler.MessageParser;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.status.model.MessageFilter;
import com.meizu.cloud.pushsdk.handler.notification.NotificationController;
import com.meizu.cloud.pushsdk.log.DeviceInfo;
import com.meizu.cloud.pushsdk.net.common.PushResult;
import com.meizu.cloud.pushsdk.networking.Networking;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.model.NotificationModel;
import com.meizu.cloud.pushsdk.notification.resources.NotificationReporter;
import com.meizu.cloud.pushsdk.platform.request.PushRequestManager;
import com.meizu.cloud.pushsdk.util.AppUsageUtil;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.TokenHelper;

import org.json.JSONObject;

/**
 * Subclasses must implement parseMessage and onShowNotification. Every other hook defaults to a
 * no-op, null, 0 or true, so an unmodified subclass parses, accepts, shows and reports every
 * matching intent.
 */
public abstract class BaseIntentHandler<T> implements IntentHandler {

    /**
     * Holds the application context rather than the caller's context, so the handler does not keep
     * a shorter-lived context such as an Activity alive.
     */
    private Context appContext;

    private HandlerCallback handlerCallback;

    /**
     * Maps single-bit flag values to names that are used only in handleIntent's log line. A flag
     * value missing from the map, such as 0x1 or a combination of bits, gets a null name and is
     * logged as "null".
     */
    private SparseArray<String> flagNames;

    /**
     * A null context is rejected at once. handlerCallback is stored as given, and showNotification
     * dereferences it without a check on older platforms, so that path needs a non-null callback.
     */
    public BaseIntentHandler(Context context, HandlerCallback handlerCallback) {
        if (context == null) {
            throw new IllegalArgumentException(H299b8be0._se_v1("").intern());
        }
        this.appContext = context.getApplicationContext();
        this.handlerCallback = handlerCallback;

        // The keys cover every power of two from 0x2 through 0x100000, which is twenty entries;
        // 0x1 is not among them.
        flagNames = new SparseArray<>();
        flagNames.put(0x00000002, H299b8be0._se_v1("").intern());
        flagNames.put(0x00000004, H299b8be0._se_v1("").intern());
        flagNames.put(0x00000010, H299b8be0._se_v1("").intern());
        flagNames.put(0x00000020, H299b8be0._se_v1("").intern());
        flagNames.put(0x00000008, H299b8be0._se_v1("").intern());
        flagNames.put(0x00000040, H299b8be0._se_v1("").intern());
        flagNames.put(0x00000080, H299b8be0._se_v1("").intern());
        flagNames.put(0x00000100, H299b8be0._se_v1("").intern());
        flagNames.put(0x00000200, H299b8be0._se_v1("").intern());
        flagNames.put(0x00000800, H299b8be0._se_v1("").intern());
        flagNames.put(0x00000400, H299b8be0._se_v1("").intern());
        flagNames.put(0x00001000, H299b8be0._se_v1("").intern());
        flagNames.put(0x00002000, H299b8be0._se_v1("").intern());
        flagNames.put(0x00004000, H299b8be0._se_v1("").intern());
        flagNames.put(0x00008000, H299b8be0._se_v1("").intern());
        flagNames.put(0x00010000, H299b8be0._se_v1("").intern());
        flagNames.put(0x00020000, H299b8be0._se_v1("").intern());
        flagNames.put(0x00040000, H299b8be0._se_v1("").intern());
        flagNames.put(0x00080000, H299b8be0._se_v1("").intern());
        flagNames.put(0x00100000, H299b8be0._se_v1("").intern());
    }

    /**
     * Returns false when the intent does not match or shouldHandle rejects the parsed message.
     * Otherwise it returns canReport, which depends only on the result type: types 0, 2, 3 and 4
     * give true, while 1, 5 and any other value give false.
     */
    @Override
    public boolean handleIntent(Intent intent) {
        if (!matches(intent)) {
            return false;
        }

        String flagName = getFlagName(getFlag());
        String tag = H299b8be0._se_v1("").intern();
        DebugLogger.i(tag, H299b8be0._se_v1("").intern() + flagName);

        T message = parseMessage(intent);
        // The second argument comes from getValidationParam, which reads a string extra of the
        // same intent.
        if (!shouldHandle(message, getValidationParam(intent))) {
            DebugLogger.e(tag, H299b8be0._se_v1("").intern());
            return false;
        }

        DebugLogger.i(tag, H299b8be0._se_v1("").intern() + message);
        boolean canReport = false;
        boolean showAllowed = true;

        // onPrepare runs before getResultType, so any state it sets is visible when the result
        // type is chosen.
        onPrepare(message);
        // The result type decides whether the intent counts as handled and whether a notification may be shown
        switch (getResultType(message)) {
            // Only types 0 and 2 leave showAllowed true, so these are the only types that can
            // reach the notification block below. Type 0 is also the default returned by
            // getResultType.
            case 0:
                DebugLogger.i(tag, H299b8be0._se_v1("").intern());
                canReport = true;
                break;
            case 1:
                DebugLogger.i(tag, H299b8be0._se_v1("").intern());
                showAllowed = false;
                break;
            case 2:
                DebugLogger.i(tag, H299b8be0._se_v1("").intern());
                canReport = true;
                break;
            // Types 3 and 4 count as handled and return true, but they suppress the notification.
            // Type 3 calls onActionEnd first and type 4 calls onHandled first.
            case 3:
                DebugLogger.i(tag, H299b8be0._se_v1("").intern());
                onActionEnd(message);
                showAllowed = false;
                canReport = true;
                break;
            case 4:
                DebugLogger.i(tag, H299b8be0._se_v1("").intern());
                onHandled(message);
                showAllowed = false;
                canReport = true;
                break;
            case 5:
                DebugLogger.i(tag, H299b8be0._se_v1("").intern());
                showAllowed = false;
                break;
            default:
                showAllowed = false;
        }

        // shouldContinue is evaluated for every result type, so an override runs even when the
        // notification is already suppressed.
        boolean isContinue = shouldContinue(message);
        DebugLogger.i(tag, H299b8be0._se_v1("").intern() + isContinue);
        if (canReport && showAllowed && isContinue) {
            // Order within the block: the notification built by buildNotification is passed to
            // onShowNotification, then the arrived, display and object reports run, and onFinish
            // comes last.
            onShowNotification(message, buildNotification(message));
            reportArrived(message);
            reportDisplay(message);
            reportObject(message);
            onFinish(message);
            DebugLogger.i(tag, H299b8be0._se_v1("").intern());
        }

        return canReport;
    }

    public abstract T parseMessage(Intent intent);

    /**
     * The default accepts every message, whatever validation string is passed.
     */
    public boolean shouldHandle(T message, String platformPushSdkId) {
        return true;
    }

    private String getFlagName(int flag) {
        return flagNames.get(flag);
    }

    /**
     * Returning 0 means the intent is handled and a notification may be shown; the switch in
     * handleIntent lists every value.
     */
    public int getResultType(T message) {
        return 0;
    }

    public void onPrepare(T message) {
    }

    public void onActionEnd(T message) {
    }

    /**
     * The default null is passed unchanged to onShowNotification, so implementations must accept a
     * null callback.
     */
    public NotificationCallback buildNotification(T message) {
        return null;
    }

    public abstract void onShowNotification(T message, NotificationCallback notificationModel);

    public HandlerCallback getCallback() {
        return handlerCallback;
    }

    public Context getContext() {
        return appContext;
    }

    public void onHandled(T message) {
    }

    public void onFinish(T message) {
    }

    public void reportMessage(T message) {
    }

    public void reportObject(T message) {
    }

    public void reportArrived(T message) {
    }

    public void reportDisplay(T message) {
    }

    /**
     * Like the two getters below it, this returns null when the extra is absent, because that is
     * what Intent.getStringExtra does.
     */
    public String getIntentType(Intent intent) {
        return intent.getStringExtra(H299b8be0._se_v1("").intern());
    }

    public String getPrimaryStringExtra(Intent intent) {
        return intent.getStringExtra(H299b8be0._se_v1("").intern());
    }

    public String getSecondaryStringExtra(Intent intent) {
        return intent.getStringExtra(H299b8be0._se_v1("").intern());
    }

    /**
     * An absent or empty extra falls back to this application's own package name.
     */
    public String getPackageOrDefault(Intent intent) {
        String packageName = intent.getStringExtra(H299b8be0._se_v1("").intern());
        if (TextUtils.isEmpty(packageName)) {
            packageName = getContext().getPackageName();
        }
        return packageName;
    }

    /**
     * Unlike the other getters, this one accepts a null intent. A null intent, or an empty extra,
     * falls back to the device id from DeviceInfo, and that fallback is logged as an error.
     */
    public String getPushAppId(Intent intent) {
        String platformAppId;
        if (intent != null) {
            platformAppId = intent.getStringExtra(H299b8be0._se_v1("").intern());
        } else {
            platformAppId = null;
        }

        if (TextUtils.isEmpty(platformAppId)) {
            platformAppId = DeviceInfo.getDeviceId(getContext());
            DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + platformAppId);
        }
        return platformAppId;
    }

    public String getValidationParam(Intent intent) {
        return intent.getStringExtra(H299b8be0._se_v1("").intern());
    }

    /**
     * Falls back to the current time in whole seconds. For example, 12345678 ms becomes "12345",
     * because the integer division by 1000 drops the milliseconds.
     */
    public String getTimestampOrId(Intent intent) {
        String value = intent.getStringExtra(H299b8be0._se_v1("").intern());
        DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + value);
        if (TextUtils.isEmpty(value)) {
            value = String.valueOf(System.currentTimeMillis() / 1000);
        }
        return value;
    }

    public boolean shouldContinue(T message) {
        return true;
    }

    /**
     * Parses the message as JSON and compares one field with this application's package name.
     * Invalid JSON or a missing field makes the JSON library throw, which is caught and gives
     * false.
     */
    public boolean isPackageMatch(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (getContext().getPackageName().equals(jsonObject.getString(H299b8be0._se_v1("").intern()))) {
                return true;
            }
        } catch (Exception e) {
            DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        }
        return false;
    }

    /**
     * Reads a nested object, then one string key inside it. A missing object, a missing or empty
     * key, or invalid JSON all give the empty string.
     */
    public String parseInnerField(String message) {
        String key = H299b8be0._se_v1("").intern();
        String json = "";
        try {
            JSONObject jsonObject = new JSONObject(message).getJSONObject(H299b8be0._se_v1("").intern());
            if (jsonObject.has(key)
                    && !TextUtils.isEmpty(jsonObject.getString(key))) {
                return jsonObject.getString(key);
            }
        } catch (Exception e) {
            DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        }
        return json;
    }

    /**
     * Runs a network GET through Networking and casts the result value to String. That string is
     * wrapped in a MessageFilter.FilterAction, and its getUrl result is what getTokenWithRetry
     * treats as the token.
     */
    public String requestToken() {
        PushResult result = Networking.get(H299b8be0._se_v1("").intern())
                .build().execute();
        return new MessageFilter.FilterAction((String) result.getValue()).getUrl();
    }

    /**
     * Messages that carry a non-empty advertisement package are dropped before anything else. On
     * platforms without small-icon support the message goes to the handler callback. Otherwise it
     * is broadcast to the upload-data package, but only while that package's process is running.
     */
    public void showNotification(MessageV3 message) {
        if (message != null && message.getAdvertisementOption() != null && !TextUtils.isEmpty(message.getAdvertisementOption().getAdPackage())) {
            return;
        }
        if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            getCallback().handleMessage(getContext(), MzPushMessage.fromMessageV3(message));
        } else {
            if (!MzSystemUtils.isRunningProcess(getContext(),
                    message.getUploadDataPackageName())) {
                return;
            }
            DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + message.getUploadDataPackageName());
            Intent intent = new Intent();
            // If the target package supports transmitted values, the message is sent as a JSON
            // string from MessageParser. Otherwise it is attached as the MessageV3 object itself
            // under a different key.
            if (MinSdkChecker
                    .isSupportTransmitMessageValue(appContext, message.getUploadDataPackageName()))
                intent.putExtra(H299b8be0._se_v1("").intern(), MessageParser.toJson(message));
            else intent.putExtra(H299b8be0._se_v1("").intern(), message);
            intent.putExtra(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            MzSystemUtils.sendMessageFromBroadcast(getContext(), intent,
                    H299b8be0._se_v1("").intern(),
                    message.getUploadDataPackageName());
        }
    }

    /**
     * Type 0 checks whether the application's notifications are enabled and type 1 checks the
     * channel. Any other type checks nothing and returns true. The log label distinguishes type 0
     * only.
     */
    public boolean checkNotificationSetting(int type, String packageName) {
        boolean result = true;
        if (type == 0) {
            result = AppUsageUtil.isNotificationEnabled(getContext(), packageName);
        } else if (type == 1) {
            result = AppUsageUtil.isChannelEnabled(getContext(), packageName);
        }

        String msg = packageName + (type == 0 ? H299b8be0._se_v1("").intern() : H299b8be0._se_v1("").intern()) + result;
        DebugLogger.i(H299b8be0._se_v1("").intern(), msg);
        return result;
    }

    /**
     * Acts only on messages that carry a non-empty advertisement package. It cancels the matching
     * notification by notify id through the NotificationController, and does nothing when no
     * controller or model is available.
     */
    public void reportAdvertisement(Context context, MessageV3 message) {
        if (message.getAdvertisementOption() == null || TextUtils
                .isEmpty(message.getAdvertisementOption().getAdPackage()))
            return;
        NotificationController notificationController = PushManager2.getInstance(context).getNotificationController();
        if (notificationController == null) {
            return;
        }
        NotificationModel notificationModel = NotificationModel.fromMessage(message);
        if (notificationModel != null) {
            notificationController.cancelNotification(notificationModel.getNotifyId());
        }
    }

    /**
     * On platforms without small-icon support, this delegates to showDefaultNotification.
     * Otherwise a non-empty tag takes precedence: the tag is sent through PushRequestManager, and
     * the notify id is sent as a one-element array only when there is no tag.
     */
    public void handleNotificationMessage(MessageV3 message) {
        if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
            showDefaultNotification(message);
            return;
        }
        NotificationModel notificationModel = NotificationModel.fromMessage(message);
        if (notificationModel != null) {
            DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern()
                    + notificationModel.getNotifyId()
                    + H299b8be0._se_v1("").intern() + notificationModel.getTag());
            if (!TextUtils.isEmpty(notificationModel.getTag())) {
                PushRequestManager.getInstance(getContext())
                        .sendTag(message.getUploadDataPackageName(), notificationModel.getTag());
            } else {
                PushRequestManager.getInstance(getContext())
                        .sendIds(message.getUploadDataPackageName(),
                                new int[]{notificationModel.getNotifyId()});
            }
        }
    }

    /**
     * Uses the same precedence of tag over id as handleNotificationMessage, but records it through
     * NotificationReporter instead of PushRequestManager.
     */
    public void showDefaultNotification(MessageV3 message) {
        NotificationModel notificationModel = NotificationModel.fromMessage(message);
        if (notificationModel != null) {
            DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + notificationModel.getTag()
                    + H299b8be0._se_v1("").intern() + notificationModel.getNotifyId());
            if (!TextUtils.isEmpty(notificationModel.getTag())) {
                NotificationReporter.reportTag(getContext(),
                        message.getUploadDataPackageName(), notificationModel.getTag());
            } else {
                NotificationReporter.reportId(getContext(),
                        message.getUploadDataPackageName(), notificationModel.getNotifyId());
            }
        }
    }

    /**
     * Returns true only when there is no saved token, expireTag equals a fixed constant, and the
     * package is currently marked as allowed. Clearing the allowance makes this a one-time pass,
     * so a repeat call for the same package returns false.
     */
    private boolean validateSavedPackage(String savedToken, MessageV3 message, String expireTag) {
        String tag = H299b8be0._se_v1("").intern();
        if (!TextUtils.isEmpty(savedToken)) {
            DebugLogger.i(tag, H299b8be0._se_v1("").intern());
        } else if (!H299b8be0._se_v1("").intern().equals(expireTag)) {
            DebugLogger.i(tag, H299b8be0._se_v1("").intern());
        } else if (AppUsageUtil.isAllowed(getContext(), message.getPackageName())) {
            AppUsageUtil.setAllowed(getContext(), message.getPackageName(), false);
            return true;
        } else {
            DebugLogger.i(tag, H299b8be0._se_v1("").intern());
        }
        return false;
    }

    /**
     * An empty token always fails. Otherwise the token is combined with platformPushSdkId through
     * TokenHelper.createToken, and the message must match the result according to
     * MessageFilter.matchesMessage.
     */
    private boolean verifyMessageToken(String savedToken, MessageV3 message, String platformPushSdkId) {
        String tag = H299b8be0._se_v1("").intern();
        if (!TextUtils.isEmpty(savedToken)) {
            String eToken = TokenHelper.createToken(savedToken, platformPushSdkId);
            DebugLogger.i(tag, H299b8be0._se_v1("").intern() + eToken);
            boolean result = MessageFilter.matchesMessage(eToken, message);
            DebugLogger.i(tag, H299b8be0._se_v1("").intern() + result);
            return result;
        } else {
            DebugLogger.e(tag, H299b8be0._se_v1("").intern());
        }
        return false;
    }

    /**
     * Makes at most two requests and stops at the first non-empty token. If both come back empty,
     * the second result, which may be empty or null, is returned.
     */
    private String getTokenWithRetry() {
        String newToken = null;
        for (int i = 0; i < 2; i++) {
            newToken = requestToken();
            if (!TextUtils.isEmpty(newToken)) {
                break;
            }
        }
        return newToken;
    }

    /**
     * An empty extracted parameter rejects the message at once. Next come the one-time allowance
     * and the saved token. If neither passes, a fresh token is fetched and checked. Example: with
     * no saved token and a parameter other than the constant, both early checks fail and the
     * outcome depends on the fetched token.
     */
    public final boolean tryHandleMessage(MessageV3 message, String platformPushSdkId) {
        String expiredTag = MessageFilter.extractParam(message);
        String tag = H299b8be0._se_v1("").intern();
        if (TextUtils.isEmpty(expiredTag)) {
            DebugLogger.i(tag, H299b8be0._se_v1("").intern());
            return false;
        }

        // Tokens and allowances are keyed by the message's package name, not by the upload-data
        // package.
        String savedToken = AppUsageUtil.getSavedToken(getContext(), message.getPackageName());
        DebugLogger.i(tag, H299b8be0._se_v1("").intern() + savedToken);
        if (this.validateSavedPackage(savedToken, message, expiredTag)) {
            DebugLogger.i(tag, H299b8be0._se_v1("").intern());
            return true;
        }

        boolean verified = this.verifyMessageToken(savedToken, message, platformPushSdkId);
        String successMessage = H299b8be0._se_v1("").intern();
        if (verified) {
            DebugLogger.i(tag, successMessage);
            return true;
        }

        // A fetched token is saved only after it verifies. A failing token is discarded and the
        // previously saved value stays in place.
        savedToken = this.getTokenWithRetry();
        DebugLogger.i(tag, H299b8be0._se_v1("").intern() + savedToken);
        if (this.verifyMessageToken(savedToken, message, platformPushSdkId)) {
            AppUsageUtil.saveToken(getContext(), message.getPackageName(), savedToken);
            DebugLogger.i(tag, successMessage);
            return true;
        } else {
            DebugLogger.e(tag, H299b8be0._se_v1("").intern());
            return false;
        }
    }

    /**
     * A missing extra gives 0 here. getBooleanParam likewise gives false for a missing extra.
     */
    public long getLongParam(Intent intent) {
        long result = intent.getLongExtra(H299b8be0._se_v1("").intern(), 0);
        DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + result);
        return result;
    }

    public boolean getBooleanParam(Intent intent) {
        boolean result = intent.getBooleanExtra(H299b8be0._se_v1("").intern(), false);
        DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + result);
        return result;
    }

}
