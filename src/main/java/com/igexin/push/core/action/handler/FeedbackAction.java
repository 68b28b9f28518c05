/*
 * Handles a feedback action that carries only an action id and a follow-up action id. Executing it
 * does nothing except forward the follow-up id, with the task and message ids, to
 * PushActionHandler; preparation always succeeds.
 */
package com.igexin.push.core.action.handler;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.action.FeedbackActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackAction implements PushMessageInterface {

  @Override
  public final boolean executeAction(PushTaskBean bean, BaseActionBean baseBean) {
    // A null bean, or a null or empty follow-up id, skips chaining, but the method still returns
    // true.
    if (null != bean && null != baseBean && !TextUtils.isEmpty(baseBean.getDoActionId())) {
      PushActionHandler.getInstance();
      PushActionHandler.processTaskPayload(bean.getTaskId(), bean.getMessageId(), baseBean.getDoActionId());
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
    String DOACTIONID = StringDecoder._se_v1("").intern();

    try {
      FeedbackActionBean bean = new FeedbackActionBean();

      bean.setType(StringDecoder._se_v1("").intern());
      // getString throws JSONException when either key is missing, so both ids are required; the
      // exception is logged and null is returned.
      bean.setActionId(jsonObject.getString(ACTIONID));
      bean.setDoActionId(jsonObject.getString(DOACTIONID));

      return bean;
    } catch (JSONException e) {
      LogHelper.logException(e);
    }

    return null;
  }
}
