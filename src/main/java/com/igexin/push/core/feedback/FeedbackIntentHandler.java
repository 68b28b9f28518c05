/*
 * Handles a feedback intent for a pushed message in two stages. First it removes the message's
 * task id from its notification group and cancels the group's notification once no task ids
 * remain. Then, if the intent names this app's package and carries PushConfig.expectedTag, it
 * swaps the tag, hands the intent to the message runner, records the attempt in the message store
 * and reports the action through FeedbackImpl. Group bookkeeping lives in the shared maps
 * PushConfig.groupTaskIds and PushConfig.groupNotificationIds, keyed by group.
 */
package com.igexin.push.core.feedback;

import android.app.NotificationManager;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.PushMessageRunner;
import com.igexin.push.core.storage.MessageStore;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.sdk.main.FeedbackImpl;

import java.util.HashSet;

public class FeedbackIntentHandler {
  private static final String EMPTY = "";
  private static FeedbackIntentHandler instance;

  /**
   * Lazily creates the single shared instance with double-checked locking; handleFeedbackIntent is
   * static and does not use it.
   */
  public static FeedbackIntentHandler getInstance() {
    if (instance == null) {
      synchronized (FeedbackIntentHandler.class) {
        if (instance == null) {
          instance = new FeedbackIntentHandler();
        }
      }
    }
    return instance;
  }

  public static void handleFeedbackIntent(Intent intent) {
    String taskid = intent.getStringExtra(StringDecoder._se_v1("").intern());
    String group = intent.getStringExtra(StringDecoder._se_v1("").intern());

    // Either lookup may return null when the group has no entry, and each later step checks for
    // that.
    HashSet<String> taskids = PushConfig.groupTaskIds.get(group);
    Integer notificationId = PushConfig.groupNotificationIds.get(group);

    if (taskids != null && !taskids.isEmpty()) {
      taskids.remove(taskid);
    }

    // Cancels only when the set ends up empty: a group holding {a} loses a and is cancelled, while
    // {a, b} keeps its notification after a is removed; a set that was already empty also
    // qualifies.
    if (!TextUtils.isEmpty(group)
        && notificationId != null
        && taskids != null
        && taskids.isEmpty()) {
      NotificationManager nm =
          (NotificationManager) PushConfig.context.getSystemService(StringDecoder._se_v1("").intern());
      nm.cancel(notificationId);

      // Both entries are dropped together so a later intent for the same group finds no leftover
      // notification id.
      PushConfig.groupTaskIds.remove(group);
      PushConfig.groupNotificationIds.remove(group);
    }

    String packageName = intent.getStringExtra(StringDecoder._se_v1("").intern());
    String packageNameKey = StringDecoder._se_v1("").intern();
    String pkgSign = intent.getStringExtra(packageNameKey);
    if (packageName != null && pkgSign != null) {
      if (packageName.equals(PushConfig.context.getPackageName())
          && pkgSign.equals(PushConfig.expectedTag)) {
        // The tag extra is overwritten before the intent is handed on, so the runner sees
        // PushConfig.replacementTag rather than the value that passed the check.
        intent.putExtra(packageNameKey, PushConfig.replacementTag);
        PushMessageRunner.getInstance().handleIntent(intent);

        MessageStore.getInstance()
                .recordAttempt(
                        taskid,
                        PushConstants.FEEDBACK_ACTION_STATUS,
                        intent.getIntExtra(StringDecoder._se_v1("").intern(), 0));

        PushTaskBean bean = new PushTaskBean();
        bean.setAppid(intent.getStringExtra(StringDecoder._se_v1("").intern()));
        bean.setMessageId(intent.getStringExtra(StringDecoder._se_v1("").intern()));
        bean.setTaskId(taskid);
        bean.setId(intent.getStringExtra(StringDecoder._se_v1("").intern()));

        String payloadKey = StringDecoder._se_v1("").intern();

        String payload = intent.getStringExtra(payloadKey);

        String sourceKey = StringDecoder._se_v1("").intern();
        String messageSource = intent.getStringExtra(sourceKey);
        int actionId = 0;

        // Any failure from here on, such as parseInt throwing on a missing or non-numeric action
        // id, is caught, and no feedback is reported for that intent.
        try {
          // 反馈的actionid在原值基础上加30010
          actionId =
              Integer.parseInt(intent.getStringExtra(StringDecoder._se_v1("").intern()))
                  + 30010;
          // The shifted value, for example 30015 for an extra of "5", is both stored on the bean
          // and passed as a string to feedbackMessageAction.
          bean.setCurrentActionid(actionId);

          String msgSource = null;
          // The boolean extra chooses which value follows the constant prefix: the payload extra
          // when true, otherwise the source extra; a missing one is concatenated as the text
          // "null".
          if (intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false)) {
            msgSource = StringDecoder._se_v1("").intern() + payload;
          } else {
            msgSource = StringDecoder._se_v1("").intern() + messageSource;
          }
          FeedbackImpl feedback = FeedbackImpl.getInstance();
          feedback.feedbackMessageAction(bean, String.valueOf(actionId), msgSource);
        } catch (Exception e) {

        }
      }
    }
  }
}
