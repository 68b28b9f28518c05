/*
 * Reports that a popup was displayed. It dispatches event code 10015 with the popup's message
 * through ActionDispatcher, then sends a FeedbackImpl receipt. It runs on the cached thread pool,
 * posted by the handler once the popup's content view has been set.
 */
package com.igexin.push.image;

import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.ActionDispatcher;
import com.igexin.push.core.action.PopupActionBean;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;
import com.igexin.sdk.message.GTPopupMessage;

final class FeedbackRunnable implements Runnable {
    final PopupActivityHandler owner;
    final PopupActionBean popupBean;
    final PushTaskBean bean;

    public FeedbackRunnable(PopupActivityHandler popupActivityHandler, PopupActionBean popupBean, PushTaskBean pushTaskBean) {
        this.owner = popupActivityHandler;
        this.popupBean = popupBean;
        this.bean = pushTaskBean;
    }

    @Override
    public final void run() {
        ActionDispatcher dispatcher = ActionDispatcher.getInstance();
        GTPopupMessage gtPopupMessage = popupBean.popupMessage;
        Bundle bundle = new Bundle();
        bundle.putInt(StringDecoder._se_v1("").intern(), 10015);
        bundle.putSerializable(StringDecoder._se_v1("").intern(), gtPopupMessage);
        dispatcher.dispatch(bundle);
        // 回执
        FeedbackImpl.getInstance().feedbackMessageAction(bean, popupBean.getActionId(), StringDecoder._se_v1("").intern());
    }
}
