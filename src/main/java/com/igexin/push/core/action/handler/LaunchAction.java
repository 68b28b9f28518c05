/*
 * Handles a push action that may open an app. parseAction turns the action's JSON into an
 * ActionParams, prepareExecuteAction always reports success, and executeAction then dispatches the
 * label through ActionDispatcher. It may also start the host package or another package, and it
 * forwards the follow-up action id to PushActionHandler. The host context, package name and
 * default key come from static PushConfig fields, which must be set before executeAction runs.
 */
package com.igexin.push.core.action.handler;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.ActionDispatcher;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.action.ActionParams;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.util.PushSystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchAction implements PushMessageInterface {

    private static final String EMPTY_STRING = "";
    /**
     * Starts a package's launcher activity through a fresh intent that copies only the component
     * of the launch intent from PackageManager; the action and category come from StringDecoder. A
     * package with no launch intent is skipped, and any exception is logged rather than thrown.
     */
    private static void launchApp(Context context, String packageName) {
        try {
            Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                Intent newIntent = new Intent(StringDecoder._se_v1("").intern());
                newIntent.addCategory(StringDecoder._se_v1("").intern());
                // NEW_TASK is required to start an activity from a non-activity context such as
                // the application context used here.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                newIntent.setComponent(intent.getComponent());
                context.startActivity(newIntent);
            }
            return;
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    @Override
    public boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        if (pushTaskBean != null && baseActionBean != null) {
            ActionParams params = (ActionParams) baseActionBean;
            String label;
            boolean isDefaultKey;
            // An empty label means the default key: extraLabel "" gives label =
            // PushConfig.defaultKey and isDefaultKey = true. A label that equals defaultKey also
            // takes the default branch below.
            if (params.extraLabel.equals(EMPTY_STRING)) {
                label = PushConfig.defaultKey;
                isDefaultKey = true;
            } else {
                label = params.extraLabel;
                isDefaultKey = PushConfig.defaultKey.equals(params.extraLabel);
            }
            LogHelper.logFile(new StringBuilder(StringDecoder._se_v1("").intern()).append(isDefaultKey)
                    .append(StringDecoder._se_v1("").intern()).append(label).toString(), new Object[0]);
            // Compared against extraTag in both branches; only a match leads to an app launch.
            String extraTagName = StringDecoder._se_v1("").intern();
            try {
                ActionDispatcher dispatcher;
                String taskId;
                String messageId;
                String payload;
                // Default-key branch: after dispatching, a matching tag launches the host app
                // itself (PushConfig.packageName), and the follow-up action id is then forwarded
                // whenever it is present.
                if (isDefaultKey) {
                    dispatcher = ActionDispatcher.getInstance();
                    taskId = pushTaskBean.getTaskId();
                    messageId = pushTaskBean.getMessageId();
                    payload = label;
                    dispatcher.dispatch(taskId, messageId, payload, null);
                    if (((ActionParams) baseActionBean).extraTag.equals(extraTagName)) {
                        Context context = PushConfig.context;
                        String packageName = PushConfig.packageName;
                        launchApp(context, packageName);
                    }

                    if (params.getDoActionId() != null) {
                        PushActionHandler.getInstance().processTaskPayload(
                                pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), params.getDoActionId());
                    }
                } else {
                    dispatcher = ActionDispatcher.getInstance();
                    taskId = pushTaskBean.getTaskId();
                    messageId = pushTaskBean.getMessageId();
                    payload = label;
                    dispatcher.dispatch(taskId, messageId, payload, null);

                    // Here extraValue names the target package. When that package has no launch
                    // intent, the method returns early, forwarding extraHint instead if one was
                    // parsed; both early returns skip the doActionId step below.
                    if (params.extraTag.equals(extraTagName)) {
                        if (PushSystemUtils.hasLaunchIntent(params.extraValue)) {
                            Context context = PushConfig.context;
                            String targetPackage = ((ActionParams) baseActionBean).extraValue;
                            launchApp(context, targetPackage);
                        } else if (params.extraHint != null) {
                            PushActionHandler.getInstance().processTaskPayload(
                                    pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), params.extraHint);
                            return true;
                        } else {
                            return true;
                        }
                    }

                    // Reached only when the tag did not match or the target package was launched.
                    if (params.getDoActionId() != null) {
                        PushActionHandler.getInstance().processTaskPayload(
                                pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), params.getDoActionId());
                    }
                }
            } catch (Exception e) {
                LogHelper.logException(e);
            }

            return true;
        } else {
            return true;
        }
    }

    @Override
    public BaseActionBean parseAction(JSONObject jsonObject) {
        // These four keys are optional. The actionId and doActionId reads below are mandatory,
        // because getString throws JSONException for a missing key and the method then returns
        // null.
        String keyExtra = StringDecoder._se_v1("").intern();
        String keyLabel = StringDecoder._se_v1("").intern();
        String keyTag = StringDecoder._se_v1("").intern();
        String keyData = StringDecoder._se_v1("").intern();
        try {
            ActionParams params = new ActionParams();
            params.setType(StringDecoder._se_v1("").intern());
            params.setActionId(jsonObject.getString(StringDecoder._se_v1("").intern()));
            params.setDoActionId(jsonObject.getString(StringDecoder._se_v1("").intern()));

            // The package name sits one level down inside the data object; a data object without
            // that inner key also throws, giving null.
            if (jsonObject.has(keyData)) {
                JSONObject dataObj = jsonObject.getJSONObject(keyData);
                params.extraValue = dataObj.getString(StringDecoder._se_v1("").intern());
            }
            if (jsonObject.has(keyTag)) {
                params.extraTag = jsonObject.getString(keyTag);
            }
            if (jsonObject.has(keyLabel)) {
                params.extraLabel = jsonObject.getString(keyLabel);
            }
            if (jsonObject.has(keyExtra)) {
                params.extraHint = jsonObject.getString(keyExtra);
            }
            return params;
        } catch (JSONException e) {
            LogHelper.logException(e);
        }
        return null;
    }

    @Override
    public ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
