/*
 * Launches an Activity inside this app's own package in response to a push action. parseAction
 * reads an intent URI and several action ids from the task JSON into an ActivityActionBean.
 * prepareExecuteAction and executeAction each cast that bean back and parse the URI into an Intent
 * again. Results go to PushActionHandler.processTaskPayload with the task and message ids: the
 * do-action id after a launch, or the failed-action id when no registered Activity matches or a
 * step throws. The static startActivity launches from a caller-supplied Context and reports
 * nothing.
 */
package com.igexin.push.core.action.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.config.LogConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.action.ActivityActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.util.IntentBuilder;
import com.igexin.push.util.PushSystemUtils;

import org.json.JSONObject;

// 启动应用内Activity
public final class StartActivityAction implements PushMessageInterface {
    private static final String tag = LogConfig.TAG;

    /**
     * Parses the URI and pins it to the given context's package so only this app's components can
     * match. An empty string does nothing, and any exception, such as an unparsable URI, is logged
     * and swallowed.
     */
    public static void startActivity(String str, Context context) {
        try {
            if (TextUtils.isEmpty(str)) {
                return;
            }
            Intent intent = IntentBuilder.parseIntent(str);
            intent.setPackage(context.getPackageName());
            // Android requires NEW_TASK when the starting Context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    @Override // com.igexin.push.extension.mod.PushMessageInterface
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        ActivityActionBean activityActionBean = (ActivityActionBean) baseActionBean;
        try {
            Intent intent = IntentBuilder.parseIntent(activityActionBean.intentUri);
            intent.setPackage(PushConfig.context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking registration before launching sends an intent with no matching Activity
            // down the logged failure path.
            if (PushSystemUtils.isActivityRegistered(intent, PushConfig.context)) {
                PushConfig.context.startActivity(intent);
                PushActionHandler.getInstance();
                PushActionHandler.processTaskPayload(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), activityActionBean.getDoActionId());
            } else {
                LogHelper.logError(tag, StringDecoder._se_v1("").intern());
                LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
                PushActionHandler.getInstance();
                PushActionHandler.processTaskPayload(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), activityActionBean.failedActionId);
            }
            return true;
        } catch (Throwable th) {
            // Any Throwable, including a URI that cannot be parsed, also reports the failed-action
            // id.
            LogHelper.logException(th);
            PushActionHandler.getInstance();
            PushActionHandler.processTaskPayload(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), activityActionBean.failedActionId);
            return true;
        }
    }

    @Override // com.igexin.push.extension.mod.PushMessageInterface
    public final BaseActionBean parseAction(JSONObject jsonObject) {
        String failedActionKey = StringDecoder._se_v1("").intern();
        String intentKey = StringDecoder._se_v1("").intern();
        String actionIdKey = StringDecoder._se_v1("").intern();
        String doActionIdKey = StringDecoder._se_v1("").intern();
        try {
            // The third has() check requires a key whose value is never copied into the bean.
            if (jsonObject.has(doActionIdKey) && jsonObject.has(actionIdKey) && jsonObject.has(StringDecoder._se_v1("").intern()) && jsonObject.has(intentKey) && jsonObject.has(failedActionKey)) {
                String intentUri = jsonObject.optString(intentKey);
                if (!TextUtils.isEmpty(intentUri)) {
                    ActivityActionBean activityActionBean = new ActivityActionBean();
                    activityActionBean.setType(StringDecoder._se_v1("").intern());
                    activityActionBean.setActionId(jsonObject.getString(actionIdKey));
                    activityActionBean.setDoActionId(jsonObject.getString(doActionIdKey));
                    activityActionBean.intentUri = intentUri;
                    activityActionBean.failedActionId = jsonObject.optString(failedActionKey);
                    return activityActionBean;
                }
                return null;
            }
            return null;
        } catch (Exception e) {
            LogHelper.logException(e);
            return null;
        }
    }

    @Override // com.igexin.push.extension.mod.PushMessageInterface
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        ActivityActionBean activityActionBean = (ActivityActionBean) baseActionBean;
        try {
            Intent intent = IntentBuilder.parseIntent(activityActionBean.intentUri);
            intent.setPackage(PushConfig.context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (PushSystemUtils.isActivityRegistered(intent, PushConfig.context)) {
                return ActionPrepareState.success;
            }
            LogHelper.logError(tag, StringDecoder._se_v1("").intern());
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
            PushActionHandler.getInstance();
            PushActionHandler.processTaskPayload(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), activityActionBean.failedActionId);
            return ActionPrepareState.stop;
        } catch (Throwable th) {
            LogHelper.logException(th);
            PushActionHandler.getInstance();
            PushActionHandler.processTaskPayload(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), activityActionBean.failedActionId);
            return ActionPrepareState.stop;
        }
    }
}
