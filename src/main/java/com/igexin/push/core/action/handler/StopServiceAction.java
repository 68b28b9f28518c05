/*
 * Handles an action that calls setDebugEnabled(false) on the PushDbStore singleton and then
 * forwards any non-empty follow-up id, with the task and message ids, to PushActionHandler.
 * Parsing builds a plain BaseActionBean, and preparation always succeeds.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.storage.PushDbStore;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class StopServiceAction implements PushMessageInterface {
  public static final String emptyValue = "";

  @Override
  public final boolean executeAction(PushTaskBean bean, BaseActionBean baseBean) {
    // This reverses the setDebugEnabled(true) call that SetDelayAction makes on the same store.
    PushDbStore.getInstance().setDebugEnabled(false);

    if(!baseBean.getDoActionId().equals("")) {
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
    String ACTIONID = StringDecoder._se_v1(emptyValue).intern();
    String DOACTIONID = StringDecoder._se_v1(emptyValue).intern();

    try {
      // Both ids must be present or null is returned. The type is also read from the JSON, so a
      // missing type key throws JSONException, which is logged before null is returned.
      if (jsonObject.has(DOACTIONID) && jsonObject.has(ACTIONID)) {
        BaseActionBean bean = new BaseActionBean();
        bean.setType(jsonObject.getString(StringDecoder._se_v1(emptyValue).intern()));
        bean.setActionId(jsonObject.getString(ACTIONID));
        bean.setDoActionId(jsonObject.getString(DOACTIONID));
        return bean;
      }
    } catch (JSONException e) {
      LogHelper.logException(e);
    }
    return null;
  }
}
