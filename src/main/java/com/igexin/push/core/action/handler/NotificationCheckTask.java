/*
 * Runnable that checks whether the notification with the given id is still among the manager's
 * active notifications. If it is gone, the task resets NotificationHelper state and reports
 * feedback for the task's bean through FeedbackImpl.
 */
package com.igexin.push.core.action.handler;

import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

/**
 * 通知检测任务
 */
final class NotificationCheckTask implements Runnable {
  final NotificationHelper owner;
  final NotificationManager manager;
  final int notificationId;
  final PushTaskBean bean;

  public NotificationCheckTask(NotificationHelper owner, NotificationManager manager, int notificationId, PushTaskBean bean) {
    this.owner = owner;
    this.manager = manager;
    this.notificationId = notificationId;
    this.bean = bean;
  }

  @Override
  public final void run() {
    try {
      StatusBarNotification[] notifications = this.manager.getActiveNotifications();

      // A match on the id means the notification is still displayed, so the task returns with no
      // side effects.
      if (null != notifications && notifications.length > 0) {
        for (StatusBarNotification statusBarNotification : notifications) {
          if (statusBarNotification.getId() == this.notificationId) {
            return;
          }
        }
      }

      NotificationHelper.resetState();
      FeedbackImpl.getInstance().feedbackMessageAction(bean, StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    } catch (Throwable e) {
      // Any error, including one from getActiveNotifications, is logged and swallowed, so run
      // never throws to its caller.
      LogHelper.logException(e);
    }
  }
}
