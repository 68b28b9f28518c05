/*
 * Subscribes, unsubscribes or reads the alias of a push registration, chosen by operationType 0, 1
 * or 2. On the service path, buildIntent packs the credentials, pushId, alias and operation into
 * an intent, except for type 2, which instead reports the stored alias through
 * buildFallbackStatus. On the local path, buildLocalStatus skips the network call when the stored
 * alias and an in-memory sync flag show nothing to send, and otherwise calls PushRequests and
 * turns its result into a SubAliasStatus. Every status is delivered through PlatformMessageSender
 * to targetPackage, or to this app when that is empty.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.net.error.PushErrorInfo;
import com.meizu.cloud.pushsdk.net.common.PushResult;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;
import com.meizu.cloud.pushsdk.util.AppUsageUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Extends the raw base type, so the hooks take BasicPushStatus; handleStatus casts, which holds
 * because every status built here is a SubAliasStatus.
 */
public class SubAliasTask extends AbstractPushTask {
    private String alias;
    private int operationType;
    /**
     * Keyed by target package plus operation type; it lives only as long as this instance, so a
     * new task always starts out needing sync.
     */
    private final Map<String, Boolean> aliasStateMap = new HashMap<>();
    private String pushId;

    public SubAliasTask(Context context, PushRequests requester, ScheduledExecutorService scheduledExecutorService) {
        // appId, appKey and pushId stay null, so isConfigValid fails until the setters are called.
        this(context, null, null, null, requester, scheduledExecutorService);
    }

    public SubAliasTask(Context context, PushRequests requester, ScheduledExecutorService scheduledExecutorService, boolean packageCheckEnabled) {
        this(context, requester, scheduledExecutorService);
        this.packageCheckEnabled = packageCheckEnabled;
    }

    public SubAliasTask(Context context, String appId, String appKey, PushRequests requester, ScheduledExecutorService scheduledExecutorService) {
        super(context, appId, appKey, requester, scheduledExecutorService);
    }

    public SubAliasTask(Context context, String appId, String appKey, String pushId, PushRequests requester, ScheduledExecutorService scheduledExecutorService) {
        this(context, appId, appKey, requester, scheduledExecutorService);
        this.pushId = pushId;
    }

    private void saveState(boolean needSync) {
        // A null targetPackage becomes the text "null" in the key, unlike saveAlias and loadAlias,
        // which fall back to this app's package.
        String key = targetPackage + H299b8be0._se_v1("").intern() + operationType;
        aliasStateMap.put(key, needSync);
    }

    private void saveAlias(String alias) {
        String pkg = TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage;
        AppUsageUtil.setAlias(context, pkg, alias);
    }

    private String loadAlias() {
        String pkg = TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage;
        return AppUsageUtil.getAlias(context, pkg);
    }

    private boolean needsSync() {
        String key = targetPackage + H299b8be0._se_v1("").intern() + operationType;
        Boolean flag = aliasStateMap.get(key);
        // A missing entry counts as needing sync, so the first request for each key is always
        // sent.
        return flag == null || flag;
    }

    private boolean shouldResetAlias() {
        // True only when the task is disabled and targetPackage equals a fixed constant; in that
        // case buildLocalStatus also stores the alias locally before sending the request.
        return !enabled && H299b8be0._se_v1("").intern().equals(targetPackage);
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    @Override
    public void handleStatus(BasicPushStatus status) {
        sendStatus((SubAliasStatus) status);
    }

    public void sendStatus(SubAliasStatus status) {
        String targetPkg = TextUtils.isEmpty(targetPackage) ? context.getPackageName() : targetPackage;
        PlatformMessageSender.sendSubAliasStatus(context, targetPkg, status);
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public boolean isConfigValid() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(pushId);
    }

    @Override
    public BasicPushStatus createInvalidParamStatus() {
        return buildParamCheckStatus();
    }

    @Override
    public Intent buildIntent() {
        Intent intent = null;
        // Type 2 only reads the stored alias, so no intent is built and execute dispatches nothing
        // for it; the caller gets buildFallbackStatus instead.
        if (operationType != 2) {
            intent = new Intent();
            intent.putExtra(H299b8be0._se_v1("").intern(), appId);
            intent.putExtra(H299b8be0._se_v1("").intern(), appKey);
            // The sender package is always this app, even when targetPackage names another one.
            String localPkg = context.getPackageName();
            intent.putExtra(H299b8be0._se_v1("").intern(), localPkg);
            intent.putExtra(H299b8be0._se_v1("").intern(), pushId);
            intent.putExtra(H299b8be0._se_v1("").intern(), getActionType());
            intent.putExtra(H299b8be0._se_v1("").intern(), operationType);
            intent.putExtra(H299b8be0._se_v1("").intern(), alias);
        }
        return intent;
    }

    @Override
    public BasicPushStatus getLocalStatus() {
        return buildLocalStatus();
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public BasicPushStatus getFallbackStatus() {
        return buildFallbackStatus();
    }

    @Override
    public int getActionType() {
        // Not 2 or 32, so isAliasType is false and the base class delivers the fallback status on
        // the service path.
        return 8;
    }

    public SubAliasStatus buildParamCheckStatus() {
        // 参数校验
        SubAliasStatus builder = new SubAliasStatus();
        // Only called when isConfigValid failed, so exactly one branch below sets the message,
        // naming the first missing value in the order appId, appKey, pushId.
        builder.setCode(H299b8be0._se_v1("").intern());
        if (TextUtils.isEmpty(appId)) {
            builder.setMessage(H299b8be0._se_v1("").intern());
        } else if (TextUtils.isEmpty(appKey)) {
            builder.setMessage(H299b8be0._se_v1("").intern());
        } else if (TextUtils.isEmpty(pushId)) {
            builder.setMessage(H299b8be0._se_v1("").intern());
        }
        return builder;
    }

    public SubAliasStatus buildLocalStatus() {
        SubAliasStatus builder = new SubAliasStatus();

        // 预设基础字段
        builder.setPushId(pushId);
        // When cases 0 and 1 skip the request, result stays null and this preset status, with its
        // fixed code, is returned.
        builder.setMessage("");
        PushResult result = null;

        // 根据不同操作类型组装结果
        switch (operationType) {
            case 2:
                builder.setAlias(loadAlias());
                builder.setCode(H299b8be0._se_v1("").intern());
                break;

            case 1:
                // The request is sent when an alias is still stored or the last attempt was not
                // confirmed; otherwise an empty alias is reported without any network call.
                if (!TextUtils.isEmpty(loadAlias()) || needsSync()) {
                    // Marked as needing sync before the call, so a failed or unconfirmed reply
                    // makes the next call send again.
                    saveState(true);
                    if (shouldResetAlias()) {
                        saveAlias("");
                    }
                    result = requester.unsubscribeAlias(appId, appKey, pushId, alias);
                } else {
                    builder.setCode(H299b8be0._se_v1("").intern());
                    builder.setAlias("");
                }
                break;

            case 0:
                // Example: a stored alias "a" with a new alias "b" sends the request, while a
                // stored "b" with a confirmed sync flag returns at once.
                if (!alias.equals(loadAlias()) || needsSync()) {
                    saveState(true);
                    if (shouldResetAlias()) {
                        saveAlias(alias);
                    }
                    result = requester.subscribeAlias(appId, appKey, pushId, alias);
                } else {
                    builder.setCode(H299b8be0._se_v1("").intern());
                    builder.setAlias(alias);
                }
                break;
        }

        // 统一处理结果
        if (result != null) {
            if (result.isSuccess()) {
                // The reply body replaces the preset status, so the pushId and message set above
                // are not carried over.
                builder = new SubAliasStatus((String) result.getValue());
                DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + builder);
                // Only a reply with this specific code clears the sync flag; any other code leaves
                // the request to be repeated next time.
                if(H299b8be0._se_v1("").intern().equals(builder.getCode())){
                    saveState(false);
                }
            } else {
                // 失败：设置错误信息
                PushErrorInfo errorInfo = result.getError();
                if (errorInfo.getErrorDetail() != null) {
                    DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + errorInfo.getCode() + H299b8be0._se_v1("").intern() + errorInfo.getErrorDetail());
                }
                // The numeric error code becomes the status code, which AbstractPushTask.execute
                // then parses for its server-range and retry checks.
                builder.setCode(String.valueOf(errorInfo.getCode()));
                builder.setMessage(errorInfo.getMessage());
                DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + builder);
            }
        }

        return builder;
    }

    public SubAliasStatus buildFallbackStatus() {
        SubAliasStatus builder = null;
        // Only the read operation has an immediate answer; for types 0 and 1, null tells execute
        // to send no immediate status.
        if (operationType == 2) {
            builder = new SubAliasStatus();
            builder.setCode(H299b8be0._se_v1("").intern());
            builder.setPushId(pushId);
            builder.setAlias(loadAlias());
            builder.setMessage(H299b8be0._se_v1("").intern());
        }
        return builder;
    }
}
