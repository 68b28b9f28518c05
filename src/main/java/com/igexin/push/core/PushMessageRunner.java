/*
 * Turns a server push message into a task and runs it. parseMessage reads the message's action
 * list, has the handler registered for each action type parse its entry, stores new messages in
 * MessageStore and puts the task in PushConfig.pushTaskBeans. prepareActions and executeAction
 * later look the task up by the same key built from the task id and message id, so they find
 * nothing until parseMessage has succeeded. checkConditions tests a message's condition map, and
 * handleIntent runs an action named in a notification's Intent. One shared instance holds the
 * handler map, filled once in the private constructor.
 */
package com.igexin.push.core;

import android.content.ContentValues;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.common.codec.DataCodec;
import com.igexin.log.LogHelper;
import com.igexin.push.core.action.handler.BroadcastAction;
import com.igexin.push.core.action.handler.ConfigAction;
import com.igexin.push.core.action.handler.FeedbackAction;
import com.igexin.push.core.action.handler.LaunchAction;
import com.igexin.push.core.action.handler.PopupAction;
import com.igexin.push.core.action.handler.RemoveExtAction;
import com.igexin.push.core.action.handler.RemoveTaskAction;
import com.igexin.push.core.action.handler.SendMessageAction;
import com.igexin.push.core.action.handler.SetDelayAction;
import com.igexin.push.core.action.handler.StartActivityAction;
import com.igexin.push.core.action.handler.StopPushAction;
import com.igexin.push.core.action.handler.StopServiceAction;
import com.igexin.push.core.action.handler.ViewUriAction;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.storage.MessageStore;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.util.PushSystemUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs push messages: reads a message's action chain, lets each action get ready,
 * checks the message's conditions and runs its actions one after another.
 */
public class PushMessageRunner {
    private static final PushMessageRunner instance = new PushMessageRunner();
    // the handler of each action type
    public final Map<String, PushMessageInterface> actionHandlers = new HashMap<>();

    /**
     * Each handler is registered under its type key; a type missing here makes parseMessage reject
     * any message that uses it.
     */
    private PushMessageRunner() {
        actionHandlers.put(StringDecoder._se_v1("").intern(), new BroadcastAction());
        actionHandlers.put(StringDecoder._se_v1("").intern(), new ConfigAction());
        actionHandlers.put(StringDecoder._se_v1("").intern(), new FeedbackAction());
        actionHandlers.put(StringDecoder._se_v1("").intern(), new LaunchAction());
        actionHandlers.put(StringDecoder._se_v1("").intern(), new PopupAction());
        actionHandlers.put(StringDecoder._se_v1("").intern(), new RemoveExtAction());
        actionHandlers.put(StringDecoder._se_v1("").intern(), new RemoveTaskAction());
        actionHandlers.put(StringDecoder._se_v1("").intern(), new SendMessageAction());
        actionHandlers.put(StringDecoder._se_v1("").intern(), new SetDelayAction());
        actionHandlers.put(StringDecoder._se_v1("").intern(), new StartActivityAction());
        actionHandlers.put(StringDecoder._se_v1("").intern(), new StopPushAction());
        actionHandlers.put(StringDecoder._se_v1("").intern(), new StopServiceAction());
        actionHandlers.put(StringDecoder._se_v1("").intern(), new ViewUriAction());
    }

    public static PushMessageRunner getInstance() {
        return instance;
    }

    // keeps the message as a task under its task key; a message with an unknown or bad action is dropped
    public final boolean parseMessage(JSONObject message, byte[] payload, boolean isNew) {
        // a chain whose actions lead in a circle would never end
        if (PushSystemUtils.hasDependencyCycle(message)) {
            return false;
        }
        // getString and getJSONArray throw when the task id, message id or action list is absent,
        // and the catch below turns that into false.
        try {
            PushTaskBean bean = new PushTaskBean();
            bean.setTaskId(message.getString(StringDecoder._se_v1("").intern()));
            bean.setMessageId(message.getString(StringDecoder._se_v1("").intern()));
            // The app id falls back to the client's own when the message has none, while the app
            // key is always the client's.
            bean.setAppid(message.optString(StringDecoder._se_v1("").intern(), PushConfig.appId));
            bean.setAppKey(PushConfig.appKey);
            JSONArray actions = message.getJSONArray(StringDecoder._se_v1("").intern());
            for (int i = 0; i < actions.length(); i++) {
                JSONObject action = actions.getJSONObject(i);
                PushMessageInterface handler = actionHandlers.get(action.getString(StringDecoder._se_v1("").intern()));
                // A type with no handler, or an entry its handler cannot parse, rejects the whole
                // message: the action is logged, the bean is dropped and nothing is stored.
                BaseActionBean actionBean = handler != null ? handler.parseAction(action) : null;
                if (actionBean == null) {
                    LogHelper.logFile(StringDecoder._se_v1("").intern() + action, new Object[0]);
                    return false;
                }
                bean.getActionChains().add(actionBean);
            }
            JSONObject conditions = message.optJSONObject(StringDecoder._se_v1("").intern());
            // Conditions are optional; each value is copied as text into the bean's condition map.
            if (conditions != null) {
                Iterator<String> keys = conditions.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    bean.getConditionMap().put(key, conditions.getString(key));
                }
            }
            // a new message is kept, so that it can run again later
            if (isNew) {
                ContentValues values = new ContentValues();
                values.put(StringDecoder._se_v1("").intern(), bean.getTaskId());
                values.put(StringDecoder._se_v1("").intern(), bean.getMessageId());
                // The message JSON is stored encoded by DataCodec, with the raw payload beside it
                // and the current time in milliseconds.
                values.put(StringDecoder._se_v1("").intern(), DataCodec.encode(message.toString().getBytes()));
                values.put(StringDecoder._se_v1("").intern(), payload);
                values.put(StringDecoder._se_v1("").intern(), System.currentTimeMillis());
                MessageStore.getInstance().insertLimited(values);
            }
            // Put in the map last, so a message that failed above never appears as a task; a
            // message with the same task and message id replaces the earlier bean.
            PushConfig.pushTaskBeans.put(PushActionHandler.buildTaskKey(bean.getTaskId(), bean.getMessageId()), bean);
            return true;
        } catch (Exception e) {
            LogHelper.logException(e);
            return false;
        }
    }

    // the first action that is not ready decides; a message without its task is stopped
    public final PushMessageInterface.ActionPrepareState prepareActions(String taskId, String messageId) {
        PushTaskBean bean = PushConfig.pushTaskBeans.get(PushActionHandler.buildTaskKey(taskId, messageId));
        if (bean == null) {
            return PushMessageInterface.ActionPrepareState.stop;
        }
        for (BaseActionBean action : bean.getActionChains()) {
            // Looks the handler up again by type; a type with no handler would throw
            // NullPointerException here, and parseMessage only keeps actions whose type has one.
            PushMessageInterface.ActionPrepareState state =
                    actionHandlers.get(action.getType()).prepareExecuteAction(bean, action);
            // Actions are prepared in chain order, and those after the first result that is not
            // success are not prepared at all; an empty chain yields success.
            if (state != PushMessageInterface.ActionPrepareState.success) {
                return state;
            }
        }
        return PushMessageInterface.ActionPrepareState.success;
    }

    // a message runs only on Wi-Fi, with the screen on or inside its time window when it says so
    public final boolean checkConditions(Map<String, String> conditions, String taskId, PushTaskBean bean) {
        // The Wi-Fi and screen conditions are both switched on by this same value; a missing key
        // gives null, which never equals it, so that condition does not apply.
        String onValue = StringDecoder._se_v1("").intern();
        if (onValue.equals(conditions.get(StringDecoder._se_v1("").intern())) && !PushSystemUtils.isWifiConnected()) {
            return false;
        }
        if (onValue.equals(conditions.get(StringDecoder._se_v1("").intern())) && PushConfig.screenState != 1) {
            return false;
        }
        String window = conditions.get(StringDecoder._se_v1("").intern());
        if (window != null) {
            // The window holds two inclusive bounds in epoch milliseconds: with bounds 1000 and
            // 2000, a time of 1500 passes and 2500 fails. Fewer than two parts, or a bound that is
            // not a number, throws, is logged and fails the check.
            String[] bounds = window.split(StringDecoder._se_v1("").intern());
            long now = System.currentTimeMillis();
            try {
                return now >= Long.parseLong(bounds[0]) && now <= Long.parseLong(bounds[1]);
            } catch (Exception e) {
                LogHelper.logException(e);
                return false;
            }
        }
        return true;
    }

    // runs one action of the message; it names the action that runs next
    public final boolean executeAction(String taskId, String messageId, String actionId) {
        PushTaskBean bean = PushConfig.pushTaskBeans.get(PushActionHandler.buildTaskKey(taskId, messageId));
        // An unknown task, or one marked stopped, runs nothing.
        if (bean == null || bean.isStop()) {
            return false;
        }
        BaseActionBean action = bean.getBaseAction(actionId);
        if (action == null) {
            return false;
        }
        try {
            // The previous id is set to the current one before the new id is parsed; an id that is
            // not a number is logged, leaves the current id as it was, and the action still runs.
            bean.setPerActionid(bean.getCurrentActionid());
            bean.setCurrentActionid(Integer.parseInt(actionId));
        } catch (NumberFormatException e) {
            LogHelper.logException(e);
        }
        try {
            // Any Throwable from the handler is logged and reported as false, so a failing action
            // does not escape to the caller.
            return actionHandlers.get(action.getType()).executeAction(bean, action);
        } catch (Throwable e) {
            LogHelper.logException(e);
            return false;
        }
    }

    // a tap on a notification runs the action it carries
    public final void handleIntent(Intent intent) {
        // The extras give the task id, message id and action id, in that order; the result is
        // dropped.
        executeAction(intent.getStringExtra(StringDecoder._se_v1("").intern()),
                intent.getStringExtra(StringDecoder._se_v1("").intern()),
                intent.getStringExtra(StringDecoder._se_v1("").intern()));
    }
}
