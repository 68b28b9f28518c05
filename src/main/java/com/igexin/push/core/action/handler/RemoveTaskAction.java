/*
 * Handles an action that drops a stored push task. executeAction builds the task's key from its
 * task and message ids with PushActionHandler.buildTaskKey, logs the key to file, and removes it
 * from the shared PushConfig.pushTaskBeans map. parseAction reads only the action id.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveTaskAction implements PushMessageInterface {
  @Override
  public final boolean executeAction(PushTaskBean bean, BaseActionBean baseActionBean) {
    PushActionHandler.getInstance();
    String key = PushActionHandler.buildTaskKey(bean.getTaskId(), bean.getMessageId());

    // String.valueOf turns a null key into the text "null", so concat cannot fail on it.
    String tag = StringDecoder._se_v1("").intern().concat(String.valueOf(key));
    LogHelper.logFile(tag, new Object[0]);

    try {
      // A removal error is logged twice, to the exception log and as text to the file log, and the
      // method still returns true.
      PushConfig.pushTaskBeans.remove(key);
    } catch (Exception e) {
      LogHelper.logException(e);

      String errorTag = StringDecoder._se_v1("").intern() + e.toString();
      LogHelper.logFile(errorTag, new Object[0]);
    }

    return true;
  }

  @Override
  public final ActionPrepareState prepareExecuteAction(PushTaskBean bean, BaseActionBean baseBean) {
    return ActionPrepareState.success;
  }

  @Override
  public final BaseActionBean parseAction(JSONObject jsonObject) {
    String ACTIONID = StringDecoder._se_v1("").intern();

    try {
      BaseActionBean bean = new BaseActionBean();

      bean.setType(StringDecoder._se_v1("").intern());
      // A missing action id throws JSONException, which is logged before null is returned.
      bean.setActionId(jsonObject.getString(ACTIONID));

      return bean;
    } catch (JSONException e) {
      LogHelper.logException(e);
    }

    return null;
  }
}
