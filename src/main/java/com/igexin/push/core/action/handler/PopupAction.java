/*
 * Shows an in-app popup for a push task, built from a JSON description. parseAction reads the
 * action ids and a separately stored layout config into a PopupActionBean: event name and
 * category, image size, and a header and body node tree. prepareExecuteAction checks foreground
 * state, that no popup is already showing, a one-second throttle and two shared-config flags. When
 * body images are not yet cached, it starts loading them and returns wait, and waitForKeys later
 * resumes the task through dispatchTask. executeAction starts PopupActivity with the bean and
 * forwards the follow-up action id.
 */
package com.igexin.push.core.action.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.util.CommonUtil;
import com.igexin.log.LogHelper;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.ServiceManager;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.action.PopupActionBean;
import com.igexin.push.core.storage.MessageStore;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.image.BitmapLoader;
import com.igexin.push.image.PopupActivityHandler;
import com.igexin.push.util.IntentBuilder;
import com.igexin.sdk.PopupActivity;
import com.igexin.sdk.message.GTPopupMessage;
import com.igexin.sdk.router.TransferGtcProcess;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class PopupAction implements PushMessageInterface {

    private static final String EMPTY_STRING = "";
    /**
     * Time in ms of the last prepare that passed all checks. Starting at 0 lets the first call
     * through, and a rejected call never advances it.
     */
    private long lastPrepareTime = 0L;

    /**
     * Builds the shared config locally in the main process and fetches it from another process
     * otherwise. Any failure, including a missing result bundle, falls back to the empty map, so
     * callers read each flag with Boolean.TRUE.equals and treat an absent entry as false.
     */
    public static HashMap<String, Object> getSharedConfig(Context context) {
        HashMap<String, Object> map = new HashMap<>();
        try {
            if (CommonUtil.isMainProcess()) {
                return IntentBuilder.buildConfigMap();
            } else {
                // outside the main process the config is fetched from the GTC process
                Intent intent = new Intent();
                Bundle result = TransferGtcProcess.getInstance().transferGtcProcess(context, intent,
                        StringDecoder._se_v1("").intern());
                HashMap<String, Object> shared = (HashMap) result.getSerializable(StringDecoder._se_v1("").intern());
                if (shared != null) {
                    return shared;
                }
            }
        } catch (Throwable t) {
            LogHelper.logException(t);
        }
        return map;
    }

    /**
     * Walks the node tree depth first and records each icon and image URL that BitmapLoader has
     * not cached. The map serves as a concurrent set, so a URL used by several nodes is waited on
     * once. Example: a body with an uncached icon A and a child whose image B is cached yields
     * {A}.
     */
    private void collectKeys(PopupActionBean.MessageNode node, ConcurrentHashMap<String, Object> keys) {
        String url = node.iconUrl;
        if (!TextUtils.isEmpty(url)) {
            if (!BitmapLoader.isCached(url)) {
                keys.put(url, new Object());
            }
        }
        url = node.imageUrl;
        if (!TextUtils.isEmpty(url)) {
            if (!BitmapLoader.isCached(url)) {
                keys.put(url, new Object());
            }
        }
        if (node.children != null) {
            for (PopupActionBean.MessageNode child : node.children) {
                collectKeys(child, keys);
            }
        }
    }

    /**
     * Re-runs the visibility checks when the images are ready, since the app may have left the
     * foreground or another popup may have opened meanwhile; the throttle is not re-checked. On a
     * pass, the task is marked waiting in MessageStore and in the in-memory PushTaskBean keyed by
     * task and message id, then resumed through processTaskPayload with a fixed action id.
     */
    public static void dispatchTask(final PushTaskBean task) {
        boolean appForeground = CommonUtil.isAppForeground();
        boolean shouldShow = !PopupActivityHandler.popupShowing && appForeground;
        HashMap<String, Object> config = getSharedConfig(PushConfig.context);
        boolean disabled = Boolean.TRUE.equals(config.get(StringDecoder._se_v1("").intern()));
        // Blocks only when the config flag is set and initType.first equals 0; the flag alone does
        // not.
        boolean engineBusy = Boolean.TRUE.equals(config.get(StringDecoder._se_v1("").intern()))
                && ServiceManager.getInstance().initType.first.equals(0);
        if (shouldShow && !disabled && !engineBusy) {
            MessageStore.getInstance().updateStatus(PushConstants.statusWaiting, task.getTaskId());
            PushTaskBean pushTaskBean = PushConfig.pushTaskBeans.get(
                    PushActionHandler.buildTaskKey(task.getTaskId(), task.getMessageId()));
            if (pushTaskBean != null) {
                pushTaskBean.setStatus(PushConstants.statusWaiting);
            }
            PushActionHandler.getInstance().processTaskPayload(task.getTaskId(), task.getMessageId(),
                    StringDecoder._se_v1("").intern());
        } else {
            LogHelper.logDebug(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(PopupActivityHandler.popupShowing).append(StringDecoder._se_v1("").intern())
                    .append(appForeground).append(StringDecoder._se_v1("").intern())
                    .append(engineBusy).append(StringDecoder._se_v1("").intern())
                    .append(disabled).toString());
        }
    }

    // dispatches the task once every pending image has been loaded
    private void waitForKeys(final ConcurrentHashMap<String, Object> keys, final PushTaskBean task) {
        // Starts one load per pending URL. Each success removes its own key, and the call that
        // empties the map dispatches the task. Example: with keys {A, B}, A succeeding leaves {B},
        // then B succeeding leaves {} and dispatchTask runs. A failure only logs and leaves its
        // key in place.
        for (final String key : keys.keySet()) {
            BitmapLoader.loadBytes(key, new BitmapLoader.ResultCallback<byte[]>() {
                @Override
                public final void onSuccess(byte[] result) {
                    removeAndDispatch();
                }

                @Override
                public final void onFailure(Throwable e) {
                    LogHelper.logException(e);
                }

                private void removeAndDispatch() {
                    keys.remove(key);
                    if (keys.isEmpty()) {
                        dispatchTask(task);
                    }
                }
            });
        }
    }

    /**
     * Applies the same checks and status updates as dispatchTask to the task passed in.
     */
    private static void dispatchPendingTask(PushTaskBean task) {
        boolean appForeground = CommonUtil.isAppForeground();
        boolean shouldShow = !PopupActivityHandler.popupShowing && appForeground;
        HashMap<String, Object> config = getSharedConfig(PushConfig.context);
        boolean disabled = Boolean.TRUE.equals(config.get(StringDecoder._se_v1("").intern()));
        boolean engineBusy = Boolean.TRUE.equals(config.get(StringDecoder._se_v1("").intern()))
                && ServiceManager.getInstance().initType.first.equals(0);
        if (shouldShow && !disabled && !engineBusy) {
            MessageStore.getInstance().updateStatus(PushConstants.statusWaiting, task.getTaskId());
            PushTaskBean pushTaskBean = PushConfig.pushTaskBeans.get(
                    PushActionHandler.buildTaskKey(task.getTaskId(), task.getMessageId()));
            if (pushTaskBean != null) {
                pushTaskBean.setStatus(PushConstants.statusWaiting);
            }
            PushActionHandler.getInstance().processTaskPayload(task.getTaskId(), task.getMessageId(),
                    StringDecoder._se_v1("").intern());
        } else {
            LogHelper.logDebug(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(PopupActivityHandler.popupShowing).append(StringDecoder._se_v1("").intern())
                    .append(appForeground).append(StringDecoder._se_v1("").intern())
                    .append(engineBusy).append(StringDecoder._se_v1("").intern())
                    .append(disabled).toString());
        }
    }

    @Override
    public final boolean executeAction(PushTaskBean task, BaseActionBean action) {
        if (task != null && action != null) {
            PopupActionBean popupAction = (PopupActionBean) action;
            popupAction.appId = task.getAppid();
            popupAction.messageId = task.getMessageId();
            popupAction.taskId = task.getTaskId();
            popupAction.appKey = task.getAppKey();

            // Launch the popup activity
            Intent intent = new Intent(PushConfig.context, PopupActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(StringDecoder._se_v1("").intern(), popupAction);
            intent.putExtras(bundle);
            // CLEAR_TOP finishes any activities above an already running PopupActivity instead of
            // stacking a second one, and EXCLUDE_FROM_RECENTS keeps the popup out of the
            // recent-apps list.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            PushConfig.context.startActivity(intent);
            LogHelper.logDebug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            // Forwarded right after startActivity, without waiting for the popup to appear.
            if (popupAction.getDoActionId() != null) {
                PushActionHandler.getInstance().processTaskPayload(task.getTaskId(), task.getMessageId(),
                        popupAction.getDoActionId());
            }
            return true;
        }

        return false;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        try {
            PopupActionBean action = new PopupActionBean();
            action.setType(StringDecoder._se_v1("").intern());
            action.setActionId(json.optString(StringDecoder._se_v1("").intern()));
            action.setDoActionId(json.optString(StringDecoder._se_v1("").intern()));

            // Image scale defaults to 1.0 each way when the config has no image object.
            float imgW = 1.0F;
            float imgH = 1.0F;

            String configKey = json.optString(StringDecoder._se_v1("").intern());
            // The layout is not inline: a key from the action JSON is resolved through
            // ConfigParser, and the returned text is parsed as its own JSON object.
            String rawConfig = ConfigParser.readConfig(configKey);
            JSONObject configObj = new JSONObject(rawConfig);

            JSONObject eventObj = configObj.optJSONObject(StringDecoder._se_v1("").intern());
            if (eventObj != null) {
                action.eventName = eventObj.optString(StringDecoder._se_v1("").intern(), EMPTY_STRING);
                action.eventCategory = eventObj.optString(StringDecoder._se_v1("").intern(), EMPTY_STRING);
            }

            JSONObject imageObj = configObj.optJSONObject(StringDecoder._se_v1("").intern());
            if (imageObj != null) {
                String widthStr = imageObj.optString(StringDecoder._se_v1("").intern());
                String heightStr = imageObj.optString(StringDecoder._se_v1("").intern());
                // The last two characters of each size are dropped before parsing, so "300px"
                // gives 300.0. A missing size is "" from optString, and substring(0, -2) then
                // throws, failing the whole parse.
                imgW = Float.parseFloat(widthStr.substring(0, widthStr.length() - 2));
                imgH = Float.parseFloat(heightStr.substring(0, heightStr.length() - 2));
            }

            action.popupTag = configObj.optString(StringDecoder._se_v1("").intern(), EMPTY_STRING);

            JSONObject headerObj = configObj.optJSONObject(StringDecoder._se_v1("").intern());
            // Header and body nodes are built even when optJSONObject returned null, and each
            // carries the event name, category and image size.
            action.headerNode = new PopupActionBean.MessageNode(headerObj, action.eventName, action.eventCategory, imgW,
                    imgH);

            JSONObject bodyObj = configObj.optJSONObject(StringDecoder._se_v1("").intern());
            action.bodyNode = new PopupActionBean.MessageNode(bodyObj, action.eventName, action.eventCategory, imgW,
                    imgH);

            GTPopupMessage.EventProperties eventProperties = new GTPopupMessage.EventProperties(
                    action.eventName, action.eventCategory, EMPTY_STRING, EMPTY_STRING);
            GTPopupMessage gtPopupMessage = new GTPopupMessage();
            gtPopupMessage.setEventProperties(eventProperties);
            action.popupMessage = gtPopupMessage;
            return action;
        } catch (Throwable t) {
            LogHelper.logException(t);
        }
        return null;
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action) {
        // Runs before executeAction. success means show now, wait means images are loading and
        // dispatchTask will resume the task, and stop drops it.
        boolean appForeground = CommonUtil.isAppForeground();
        boolean shouldShow = action instanceof PopupActionBean
                && !PopupActivityHandler.popupShowing
                && appForeground;

        // at least one second between two prepared popups
        long currentTimestamp = System.currentTimeMillis();
        // The gap must be strictly more than 1000 ms. After a pass at t=5000, a call at 5800 (gap
        // 800) is stopped, while one at 6001 (gap 1001) may pass.
        boolean timeExpired = currentTimestamp - lastPrepareTime > 1000L;

        HashMap<String, Object> config = getSharedConfig(PushConfig.context);
        boolean disabled = Boolean.TRUE.equals(config.get(StringDecoder._se_v1("").intern()));
        boolean engineBusy = Boolean.TRUE.equals(config.get(StringDecoder._se_v1("").intern()))
                && ServiceManager.getInstance().initType.first.equals(0);

        if (shouldShow && timeExpired && !disabled && !engineBusy) {
            // Updated before the image check, so a prepare that returns wait also starts the
            // throttle window.
            lastPrepareTime = currentTimestamp;
            PopupActionBean popup = (PopupActionBean) action;
            ConcurrentHashMap<String, Object> keys = new ConcurrentHashMap<>();
            // Only body images are collected; header images are not checked here.
            collectKeys(popup.bodyNode, keys);
            if (keys.size() > 0) {
                waitForKeys(keys, task);
                return ActionPrepareState.wait;
            } else {
                return ActionPrepareState.success;
            }
        } else {
            LogHelper.logDebug(StringDecoder._se_v1("").intern(), new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(PopupActivityHandler.popupShowing).append(StringDecoder._se_v1("").intern())
                    .append(appForeground).append(StringDecoder._se_v1("").intern())
                    .append(engineBusy).append(StringDecoder._se_v1("").intern())
                    .append(timeExpired).append(StringDecoder._se_v1("").intern())
                    .append(disabled).toString());
            return ActionPrepareState.stop;
        }
    }
}
