/*
 * Handles a delay action. parseAction reads a delay in seconds. executeAction turns it into an
 * absolute deadline, stores that in the shared PushConfig.delayDeadline, and dispatches a
 * DelayDeadlineTask built with the PushDbStore instance on TaskExecutor. It then forwards any
 * non-empty follow-up id to PushActionHandler.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.action.DelayActionBean;
import com.igexin.push.core.storage.PushDbStore;
import com.igexin.push.core.storage.DelayDeadlineTask;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class SetDelayAction implements PushMessageInterface {
  public static final String emptyValue = "";

  @Override
  public final boolean executeAction(PushTaskBean bean, BaseActionBean baseBean) {
    DelayActionBean delayBean = (DelayActionBean) baseBean;
    // The deadline is now plus seconds times 1000; for example, delaySeconds 60 at a current time
    // of 1,000,000 ms gives 1,060,000. The 1000L keeps the product in long arithmetic.
    long delayDeadline = System.currentTimeMillis() + delayBean.delaySeconds * 1000L;

    // setDebugEnabled(true) is called on every run, before and regardless of the deadline check;
    // StopServiceAction makes the same call with false.
    PushDbStore.getInstance().setDebugEnabled(true);
    PushDbStore store = PushDbStore.getInstance();
    // store the new deadline only when it changed
    if (PushConfig.delayDeadline != delayDeadline) {
      PushConfig.delayDeadline = delayDeadline;
      TaskExecutor.getInstance().dispatchTask(new DelayDeadlineTask(store), false, true);
    }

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
    String DELAY = StringDecoder._se_v1(emptyValue).intern();

    try {
      // All three keys are required; if any is missing, the method returns null without building a
      // bean.
      if (jsonObject.has(DOACTIONID) && jsonObject.has(ACTIONID) && jsonObject.has(DELAY)) {
        DelayActionBean bean = new DelayActionBean();
        // Here the type is read from the JSON instead of being fixed, so a missing type key throws
        // JSONException, which is logged before null is returned.
        bean.setType(jsonObject.getString(StringDecoder._se_v1(emptyValue).intern()));
        bean.setActionId(jsonObject.getString(ACTIONID));
        bean.setDoActionId(jsonObject.getString(DOACTIONID));

        if (jsonObject.has(DELAY)) {
          // The delay is read as a string and parsed as a decimal long; for example, "30" gives 30
          // seconds.
          bean.delaySeconds = Long.valueOf(jsonObject.getString(DELAY));
        }

        return bean;
      }
    } catch (JSONException e) {
      LogHelper.logException(e);
    }

    return null;
  }
}
