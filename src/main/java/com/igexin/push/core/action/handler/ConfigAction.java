/*
 * Handles a configuration push action. parseAction turns the action's JSON into a ConfigActionBean
 * holding two switch flags. executeAction hands those flags to ClientSwitches, reloads PushConfig
 * and, if a follow-up action id is set, passes it with the task and message ids to
 * PushActionHandler. prepareExecuteAction always reports success, so preparation never holds
 * execution back.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.config.ClientSwitches;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.action.ConfigActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;

public final class ConfigAction implements PushMessageInterface {
  @Override
  public final boolean executeAction(PushTaskBean bean, BaseActionBean baseActionBean) {
    ConfigActionBean configBean = (ConfigActionBean)baseActionBean;

    // The notify flag is passed first and the push flag second, the reverse of the order
    // parseAction reads them in; the PushConfig reload comes after the switches are applied.
    ClientSwitches.applyConfig(configBean.notifyEnabled, configBean.pushEnabled);
    PushConfig.reload();

    // An empty follow-up id means there is no chained action. parseAction fills this id with
    // optString, which yields an empty string rather than null when the key is missing.
    if(!baseActionBean.getDoActionId().equals("")) {
      PushActionHandler.getInstance();
      PushActionHandler.processTaskPayload(bean.getTaskId(), bean.getMessageId(), baseActionBean.getDoActionId());
    }

    return true;
  }

  @Override
  public final ActionPrepareState prepareExecuteAction(PushTaskBean bean, BaseActionBean baseActionBean) {
    return ActionPrepareState.success;
  }

  @Override
  public final BaseActionBean parseAction(JSONObject jsonObject) {
    String CONFIGACTION_ACTIONID = StringDecoder._se_v1("").intern();
    String CONFIGACTION_DOACTIONID = StringDecoder._se_v1("").intern();
    String CONFIGACTION_PUSHENABLED = StringDecoder._se_v1("").intern();
    String CONFIGACTION_NOTIFYENABLED = StringDecoder._se_v1("").intern();

    try {
      ConfigActionBean bean = new ConfigActionBean();

      bean.setType(StringDecoder._se_v1("").intern());
      bean.setActionId(jsonObject.optString(CONFIGACTION_ACTIONID));
      bean.setDoActionId(jsonObject.optString(CONFIGACTION_DOACTIONID));
      // Missing flags default to true, so a payload that omits them leaves both switches enabled.
      bean.pushEnabled = jsonObject.optBoolean(CONFIGACTION_PUSHENABLED, true);
      bean.notifyEnabled = jsonObject.optBoolean(CONFIGACTION_NOTIFYENABLED, true);

      return bean;

    } catch (Throwable e) {
      // Any parsing failure is logged, and the method then returns null instead of a bean.
      LogHelper.logException(e);
    }

    return null;
  }
}
