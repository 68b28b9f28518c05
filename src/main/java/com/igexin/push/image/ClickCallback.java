/*
 * Receives taps on popup views and ignores taps that follow the previous one too closely. It
 * closes the popup when the tapped node's action asks for that, then passes the node to
 * PopupActivityHandler.runAction, which performs the action on a pool thread. One AtomicLong is
 * shared by every view of a popup, so the throttle covers the whole popup, not each view
 * separately.
 */
package com.igexin.push.image;

import android.app.Activity;
import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.action.PopupActionBean;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.concurrent.atomic.AtomicLong;

final class ClickCallback implements ViewCallback {
    final PopupActivityHandler owner;
    final AtomicLong lastClickTime;
    final Activity activity;
    final PushTaskBean bean;
    final Context context;

    public ClickCallback(PopupActivityHandler owner, AtomicLong clickTime, Activity activity, PushTaskBean pushTaskBean, Context context) {
        this.owner = owner;
        this.lastClickTime = clickTime;
        this.activity = activity;
        this.bean = pushTaskBean;
        this.context = context;
    }

    private void handleClick(PopupActionBean.MessageNode messageNode) {
        try {
            long l = System.currentTimeMillis();
            // 避免连续点击
            if (l - lastClickTime.getAndSet(l) < 350L) {
                LogHelper.logDebug(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern()
                );
                return;
            }

            // 如果是关闭动作
            if (messageNode.popupMessage.getAction().isClosePopup()) {
                // Finishing comes before runAction, so the action still runs after the popup
                // closes.
                activity.finish();
            }

            PopupActivityHandler.runAction(messageNode, bean, context);
        } catch (Throwable e) {
            LogHelper.logException(e);
        }
    }

    @Override
    public final void onResult(Object messageNode) { handleClick((PopupActionBean.MessageNode) messageNode); }
}
