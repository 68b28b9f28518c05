/*
 * Runs on a worker thread after a popup element is tapped. It first reports the click: the action
 * dispatcher gets event code 10016 with the node's popup message, and FeedbackImpl gets a receipt
 * with the node's click action id. Then it carries out the node's action. START_ACTIVITY hands the
 * action's intent to StartActivityAction. VIEW_URI builds an intent from the action URL and starts
 * it in a new task. NONE does nothing beyond the two reports.
 */
package com.igexin.push.image;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.ActionDispatcher;
import com.igexin.push.core.action.handler.StartActivityAction;
import com.igexin.push.core.action.handler.ViewUriAction;
import com.igexin.push.core.action.ActionUrl;
import com.igexin.push.core.action.PopupActionBean;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;
import com.igexin.sdk.message.GTPopupMessage;

final class ActionRunnable implements Runnable {
    final PopupActionBean.MessageNode node;
    final PushTaskBean bean;
    final Context context;

    public ActionRunnable(PopupActionBean.MessageNode messageNode, PushTaskBean pushTaskBean, Context context) {
        this.node = messageNode;
        this.bean = pushTaskBean;
        this.context = context;
    }

    @Override
    public final void run() {
        ActionDispatcher dispatcher = ActionDispatcher.getInstance();
        GTPopupMessage gtPopupMessage = node.popupMessage;
        Bundle bundle = new Bundle();
        // The bundle carries a serializable GTPopupMessage, so it is given that class's loader for
        // when the bundle is unpacked.
        bundle.setClassLoader(GTPopupMessage.class.getClassLoader());
        bundle.putInt(StringDecoder._se_v1("").intern(), 10016);
        bundle.putSerializable(StringDecoder._se_v1("").intern(), gtPopupMessage);
        dispatcher.dispatch(bundle);
        // The receipt goes out before the action is chosen, so it is sent even when a VIEW_URI
        // action has an empty URL and the run returns early.
        FeedbackImpl.getInstance().feedbackMessageAction(bean, node.clickActionId, StringDecoder._se_v1("").intern());

        GTPopupMessage.GtAction action = this.node.popupMessage.getAction();
        String actionType = action.getActionType();
        if (PopupActionBean.Action.START_ACTIVITY.name().equals(actionType)) {
            // 跳转Activity
            new StartActivityAction();
            StartActivityAction.startActivity(action.getIntent(), this.context);
        } else if (PopupActionBean.Action.VIEW_URI.name().equals(actionType)) {
            // 打开一个Uri
            new ViewUriAction();
            String url = action.getUrl();
            try {
                // A null or empty URL ends the run without building an intent.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                ActionUrl actionUrl = new ActionUrl();
                actionUrl.baseUrl = url;
                // stripPackageParam works on actionUrl in place; its suffix field becomes the
                // intent's target package below, and buildUrl produces the URI that is opened.
                ViewUriAction.stripPackageParam(actionUrl, StringDecoder._se_v1("").intern());
                Intent intent = new Intent();
                intent.setAction(StringDecoder._se_v1("").intern());
                intent.addCategory(StringDecoder._se_v1("").intern());
                // The context here is the application context from the handler, and starting an
                // activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage(actionUrl.suffix);
                intent.setData(Uri.parse(actionUrl.buildUrl()));
                context.startActivity(intent);
            } catch (Exception e) {
                // Any failure while building or starting the intent, such as no activity matching
                // it, is logged and dropped so the pooled thread does not fail.
                LogHelper.logException(e);
            }
        } else if (PopupActionBean.Action.NONE.name().equals(actionType)) {
            // 空动作
        }
    }
}
