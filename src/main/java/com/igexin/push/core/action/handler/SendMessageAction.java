/*
 * Handles an action that tries to open an app package and chains a follow-up based on the result.
 * parseAction requires a check key, an action id, a data object holding the package name, and at
 * least one of two payload strings. executeAction calls PushSystemUtils.tryLaunchPackage and
 * forwards the intent payload on success, or the fallback payload on failure, to
 * PushActionHandler.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.action.MessageActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.util.PushSystemUtils;

import org.json.JSONObject;

public final class SendMessageAction implements PushMessageInterface {
  @Override
  public final boolean executeAction(PushTaskBean bean, BaseActionBean baseBean) {
    MessageActionBean msgBean = (MessageActionBean)baseBean;

    String taskId = bean.getTaskId();
    String messageId = bean.getMessageId();
    String payload;

    // Only one payload is used per run: a successful launch ignores the fallback and a failed one
    // ignores the intent payload. If the chosen payload is null or empty, the action ends without
    // chaining.
    if (PushSystemUtils.tryLaunchPackage(msgBean.packageName)) {
      if (msgBean.intentPayload == null || msgBean.intentPayload.equals("")) {
        return true;
      }

      payload = msgBean.intentPayload;
      PushActionHandler.getInstance();
      PushActionHandler.processTaskPayload(taskId, messageId, payload);
    } else {
      if (msgBean.fallbackPayload == null || msgBean.fallbackPayload.equals("")) {
        return true;
      }

      payload = msgBean.fallbackPayload;
      PushActionHandler.getInstance();
      PushActionHandler.processTaskPayload(taskId, messageId, payload);
    }

    return true;
  }

  @Override
  public final ActionPrepareState prepareExecuteAction(PushTaskBean bean, BaseActionBean baseBean) {
    return ActionPrepareState.success;
  }

  @Override
  public final BaseActionBean parseAction(JSONObject jsonObject) {
    String SEND_MESSAGE_PACKAGENAME = StringDecoder._se_v1("").intern();
    String SEND_MESSAGE_DATA = StringDecoder._se_v1("").intern();
    String SEND_MESSAGE_ACTIONID = StringDecoder._se_v1("").intern();
    String SEND_MESSAGE_INTENT = StringDecoder._se_v1("").intern();
    String SEND_MESSAGE_FALLBACK = StringDecoder._se_v1("").intern();

    try {
      // The first key is only checked here and is not stored in the bean; if it or the action id
      // is missing, the method returns null before building a bean.
      if (!jsonObject.has(StringDecoder._se_v1("").intern()) || !jsonObject.has(SEND_MESSAGE_ACTIONID)) {
        return null;
      }

      MessageActionBean bean = new MessageActionBean();

      bean.setType(StringDecoder._se_v1("").intern());
      bean.setActionId(jsonObject.getString(SEND_MESSAGE_ACTIONID));

      if (!jsonObject.has(SEND_MESSAGE_DATA)) {
        return null;
      }

      // The data entry must be a JSON object; getJSONObject throws if it holds another type, and
      // the catch turns that into null.
      JSONObject payloadJson = jsonObject.getJSONObject(SEND_MESSAGE_DATA);

      if (!payloadJson.has(SEND_MESSAGE_PACKAGENAME)) {
        return null;
      }
      bean.packageName = payloadJson.getString(SEND_MESSAGE_PACKAGENAME);

      // A bean is returned as long as at least one payload key exists, so the other payload field
      // may stay null, which executeAction checks for.
      if (!jsonObject.has(SEND_MESSAGE_INTENT) && !jsonObject.has(SEND_MESSAGE_FALLBACK)) {
        return null;
      }

      // For example, if the intent is present and the fallback absent, intentPayload is set and
      // fallbackPayload stays null, so a failed launch chains nothing.
      if (jsonObject.has(SEND_MESSAGE_INTENT)) {
        bean.intentPayload = jsonObject.getString(SEND_MESSAGE_INTENT);
      }

      if (jsonObject.has(SEND_MESSAGE_FALLBACK)) {
        bean.fallbackPayload = jsonObject.getString(SEND_MESSAGE_FALLBACK);
      }

      return bean;
    } catch (Exception e) {
      LogHelper.logException(e);
    }

    return null;
  }
}
