/*
 * Handles a push task's broadcast action: parseAction builds a BroadcastActionBean from a JSON
 * action object, and executeAction splits its action list, sends one broadcast per entry limited
 * to this app's package, and then hands the follow-up action id back to PushActionHandler. One
 * reserved entry resets the persistent store instead of being broadcast. prepareExecuteAction
 * always reports success, so no preparation step gates execution.
 */
package com.igexin.push.core.action.handler;

import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.action.BroadcastActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class BroadcastAction implements PushMessageInterface {
   @Override
   public final boolean executeAction(PushTaskBean bean, BaseActionBean actionBean) {
      String actions = ((BroadcastActionBean) actionBean).actions;
      if (!TextUtils.isEmpty(actions)) {
         // An empty or null list skips every broadcast but still reaches the follow-up step below.
         // A single Intent is reused, and only its action changes on each pass.
         String[] actionNames = actions.split(StringDecoder._se_v1("").intern());
         Intent intent = new Intent();
         intent.setPackage(PushConfig.packageName);
         for (String actionName : actionNames) {
            // This reserved entry name resets the persistent store instead of sending a broadcast.
            if (StringDecoder._se_v1("").intern().equals(actionName)) {
               com.igexin.push.core.settings.PersistentStore.getInstance().reset();
            } else {
               intent.setAction(StringDecoder._se_v1("").intern() + actionName);
               // Receivers must hold the configured permission, and the package set above keeps
               // delivery inside this app.
               PushConfig.context.sendBroadcast(intent, PushConfig.broadcastPermission);
            }
         }
      }

      // The next action of the same task is chained only when a follow-up id is present. The
      // method returns true either way.
      if (!actionBean.getDoActionId().equals("")) {
         PushActionHandler.getInstance();
         PushActionHandler.processTaskPayload(bean.getTaskId(), bean.getMessageId(), actionBean.getDoActionId());
      }
      return true;
   }

   @Override
   public final BaseActionBean parseAction(JSONObject action) {
      try {
         BroadcastActionBean broadcastAction = new BroadcastActionBean();
         broadcastAction.setType(StringDecoder._se_v1("").intern());
         broadcastAction.setActionId(action.getString(StringDecoder._se_v1("").intern()));
         broadcastAction.setDoActionId(action.getString(StringDecoder._se_v1("").intern()));
         broadcastAction.actions = action.getString(StringDecoder._se_v1("").intern());
         return broadcastAction;
      } catch (JSONException e) {
         LogHelper.logException(e);
         return null;
      }
   }

   @Override
   public final PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean bean, BaseActionBean action) {
      return PushMessageInterface.ActionPrepareState.success;
   }
}
