/*
 * Stops a running push task and removes what it displays. parseAction reads a target task key, a
 * follow-up id and a cancel-all flag. executeAction resolves the key through the local database,
 * marks the in-memory PushTaskBean stopped, deletes its row, and cancels its notification along
 * with any group notification that is left empty. If no notification was cancelled and cancel-all
 * is set, it instead clears every notification, calls a brand push client by reflection, and
 * empties the shared group maps in PushConfig. Both paths end by dispatching the follow-up action.
 */
package com.igexin.push.core.action.handler;

import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.sdk.AssistSdk;
import com.igexin.log.LogHelper;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.action.ActionSettings;
import com.igexin.push.core.action.StopActionBean;
import com.igexin.push.core.action.MessageRecord;
import com.igexin.push.core.storage.OutgoingMessageStore;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashSet;

import org.json.JSONObject;

public class StopPushAction implements PushMessageInterface {
   /**
    * Built once in the static block from a prefix plus the class name, and placed before the log
    * messages written by executeAction.
    */
   private static final String LOG_TAG;

   static {
      LOG_TAG = new StringBuilder(StringDecoder._se_v1("").intern()).append(StopPushAction.class.getName()).toString();
   }

   private static void deleteTaskRecord(String taskId) {
      try {
         LogHelper.logFile(LOG_TAG + StringDecoder._se_v1("").intern() + taskId, new Object[0]);
         ClientSession.Holder.getInstance().database.delete(StringDecoder._se_v1("").intern(),
               new String[]{StringDecoder._se_v1("").intern()}, new String[]{taskId});
      } catch (Throwable e) {
         LogHelper.logException(e);
         LogHelper.logDebug(LOG_TAG,
               new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
      }
   }

   private static void cancelNotification(String taskId, BaseActionBean action) {
      if (action == null) {
         return;
      }
      ActionSettings settings = (ActionSettings) action;
      String groupKey = settings.dataUrl;
      HashSet<String> members = PushConfig.groupTaskIds.get(groupKey);
      Integer notificationId = PushConfig.groupNotificationIds.get(settings.dataUrl);
      if (members != null && !members.isEmpty()) {
         members.remove(taskId);
      }
      // Cancel the group notification once its last member is gone
      if (!TextUtils.isEmpty(groupKey) && notificationId != null && members != null && members.isEmpty()) {
         ((NotificationManager) PushConfig.context.getSystemService(StringDecoder._se_v1("").intern()))
               .cancel(notificationId.intValue());
         PushConfig.groupTaskIds.remove(groupKey);
         PushConfig.groupNotificationIds.remove(groupKey);
      }
   }

   /**
    * Always returns true. The lookup branch acts only when taskKey is non-empty and resolves to a
    * loaded PushTaskBean. The cancel-all branch runs whenever no notification was cancelled, so a
    * task found without a notification can still trigger cancel-all.
    */
   @Override
   public boolean executeAction(PushTaskBean bean, BaseActionBean actionBean) {
      String taskIdColumn = StringDecoder._se_v1("").intern();
      StopActionBean stopAction = (StopActionBean) actionBean;
      String taskKey = stopAction.taskKey;
      Context context = PushConfig.context;
      String notificationService = StringDecoder._se_v1("").intern();
      NotificationManager notificationManager = (NotificationManager) context.getSystemService(notificationService);
      // Set once the notification of the stopped task has been cancelled
      boolean handled = false;
      if (!TextUtils.isEmpty(taskKey)) {
         Cursor cursor = null;
         try {
            // Queries the stored row for taskKey and uses the first match's column value to build
            // the key into PushConfig.pushTaskBeans. When there is no row, the key stays empty and
            // the stop is skipped.
            cursor = ClientSession.Holder.getInstance().database.query(StringDecoder._se_v1("").intern(),
                  new String[]{taskIdColumn}, new String[]{taskKey}, null,
                  StringDecoder._se_v1("").intern());
            if (cursor != null) {
               String taskBeanKey;
               if (cursor.moveToFirst()) {
                  String columnValue = cursor.getString(cursor.getColumnIndex(StringDecoder._se_v1("").intern()));
                  PushActionHandler.getInstance();
                  taskBeanKey = PushActionHandler.buildTaskKey(taskKey, columnValue);
               } else {
                  taskBeanKey = "";
               }
               if (!taskBeanKey.equals("")) {
                  PushTaskBean taskBean = PushConfig.pushTaskBeans.get(taskBeanKey);
                  if (taskBean != null) {
                     // The bean is marked stopped before the row is deleted. If the delete fails,
                     // the error is only logged, and the in-memory task has already stopped.
                     taskBean.setStop(true);
                     try {
                        LogHelper.logFile(LOG_TAG + StringDecoder._se_v1("").intern() + taskKey, new Object[0]);
                        ClientSession.Holder.getInstance().database.delete(StringDecoder._se_v1("").intern(),
                              new String[]{taskIdColumn}, new String[]{taskKey});
                     } catch (Throwable e) {
                        LogHelper.logException(e);
                        LogHelper.logDebug(LOG_TAG,
                              new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
                     }
                     // The notification is cancelled only when three conditions hold: the
                     // per-action id differs from a reserved value, that action's type equals the
                     // same string used as the notification service name, and an id was recorded
                     // for taskKey. The entry is then removed so the id is not cancelled twice.
                     String perActionId = String.valueOf(taskBean.getPerActionid());
                     if (!perActionId.equals(StringDecoder._se_v1("").intern())
                           && taskBean.getBaseAction(perActionId).getType().equals(notificationService)
                           && PushConfig.actionNotificationIds.containsKey(taskKey)) {
                        notificationManager.cancel(PushConfig.actionNotificationIds.get(taskKey).intValue());
                        PushConfig.actionNotificationIds.remove(taskKey);
                        handled = true;
                        BaseActionBean notificationAction = taskBean.getActionByType(notificationService);
                        if (notificationAction != null) {
                           ActionSettings settings = (ActionSettings) notificationAction;
                           String groupKey = settings.dataUrl;
                           // Group bookkeeping: taskKey leaves its group's member set, and once
                           // that set is empty the group notification is cancelled and both map
                           // entries are removed. Example: group g has members {a, b}. Stopping a
                           // leaves {b} and keeps the group notification. Stopping b empties the
                           // set and cancels it.
                           HashSet<String> members = PushConfig.groupTaskIds.get(groupKey);
                           Integer notificationId = PushConfig.groupNotificationIds.get(settings.dataUrl);
                           if (members != null && !members.isEmpty()) {
                              members.remove(taskKey);
                           }
                           if (!TextUtils.isEmpty(groupKey) && notificationId != null && members != null
                                 && members.isEmpty()) {
                              ((NotificationManager) PushConfig.context.getSystemService(notificationService))
                                    .cancel(notificationId.intValue());
                              PushConfig.groupTaskIds.remove(groupKey);
                              PushConfig.groupNotificationIds.remove(groupKey);
                           }
                        }
                     }
                     // Only the record stored under this fixed id is checked, and it is deleted
                     // only if its taskId equals taskKey.
                     MessageRecord storedMessage = OutgoingMessageStore.getInstance().findById(Long.valueOf(11111111L));
                     if (storedMessage != null && taskKey.equals(storedMessage.taskId)) {
                        OutgoingMessageStore.getInstance().deleteById(storedMessage.id, false);
                     }
                  }
               }
            }
         } catch (Throwable e) {
            LogHelper.logException(e);
         } finally {
            if (cursor != null) {
               cursor.close();
            }
         }
      }

      // Cancel-all calls cancelAll on the notification manager, which clears every notification
      // this app has posted. Then, if an assist push manager exists and reports support, it
      // invokes a static method by name on whichever of two clients matches the brand code.
      // Reflection failures are logged and do not stop the remaining steps.
      if (!handled) {
         try {
            if (stopAction.cancelAll) {
               LogHelper.logFile(LOG_TAG + StringDecoder._se_v1("").intern(), new Object[0]);
               notificationManager.cancelAll();
               AssistSdk assistSdk = AssistSdk.getInstance();
               Context appContext = PushConfig.context;
               AbstractPushManager pushManager = assistSdk.pushManager;
               if (pushManager != null && pushManager.isSupport()) {
                  boolean usesMiPush = assistSdk.pushManager.getBrandCode().equals(StringDecoder._se_v1("").intern());
                  String tag = StringDecoder._se_v1("").intern();
                  String errorPrefix = StringDecoder._se_v1("").intern();
                  String methodName = StringDecoder._se_v1("").intern();
                  if (usesMiPush) {
                     try {
                        String registerCommand = MiPushClient.COMMAND_REGISTER;
                        MiPushClient.class.getDeclaredMethod(methodName, Context.class).invoke(null, appContext);
                     } catch (Throwable e) {
                        LogHelper.logException(e);
                        LogHelper.logFile(new StringBuilder(errorPrefix).append(e.toString()).toString(), new Object[0]);
                     }
                     LogHelper.logDebug(tag, StringDecoder._se_v1("").intern());
                  } else if (assistSdk.pushManager.getBrandCode().equals(StringDecoder._se_v1("").intern())) {
                     try {
                        PushManager.class.getDeclaredMethod(methodName, Context.class).invoke(null, appContext);
                     } catch (Throwable e) {
                        LogHelper.logException(e);
                        LogHelper.logFile(new StringBuilder(errorPrefix).append(e.toString()).toString(), new Object[0]);
                     }
                     LogHelper.logDebug(tag, StringDecoder._se_v1("").intern());
                  }
               }
               // Both maps are cleared after cancelAll, since they would otherwise hold only
               // notification ids that cancelAll has already removed.
               PushConfig.groupNotificationIds.clear();
               PushConfig.groupTaskIds.clear();
            }
         } catch (Throwable e) {
            LogHelper.logException(e);
         }
      }

      // Runs the task's follow-up action when one is set, whichever branch ran above.
      if (!actionBean.getDoActionId().equals("")) {
         PushActionHandler.getInstance();
         PushActionHandler.processTaskPayload(bean.getTaskId(), bean.getMessageId(), actionBean.getDoActionId());
      }
      return true;
   }

   /**
    * Returns null unless the object has all three keys.
    */
   @Override
   public BaseActionBean parseAction(JSONObject jsonObject) {
      String taskKeyName = StringDecoder._se_v1("").intern();
      String actionIdName = StringDecoder._se_v1("").intern();
      String doActionIdName = StringDecoder._se_v1("").intern();
      try {
         if (jsonObject.has(doActionIdName) && jsonObject.has(actionIdName) && jsonObject.has(taskKeyName)) {
            StopActionBean stopAction = new StopActionBean();
            stopAction.setType(StringDecoder._se_v1("").intern());
            stopAction.setActionId(jsonObject.getString(actionIdName));
            stopAction.setDoActionId(jsonObject.getString(doActionIdName));
            stopAction.taskKey = jsonObject.getString(taskKeyName);
            // optBoolean turns a missing flag into false, so cancel-all happens only when it is
            // explicitly requested.
            stopAction.cancelAll = jsonObject.optBoolean(StringDecoder._se_v1("").intern());
            return stopAction;
         }
      } catch (Exception e) {
         LogHelper.logException(e);
      }
      return null;
   }

   /**
    * No preparation is needed, so execution always proceeds.
    */
   @Override
   public PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean bean, BaseActionBean action) {
      return PushMessageInterface.ActionPrepareState.success;
   }
}
