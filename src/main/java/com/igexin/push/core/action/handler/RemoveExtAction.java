/*
 * Handles an action that removes extensions by numeric id. parseAction reads an array of ints from
 * a string field into an ExtIdsActionBean. executeAction passes that id array to
 * GtcManager.removeExt and then forwards any follow-up action id to PushActionHandler.
 */
package com.igexin.push.core.action.handler;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcManager;
import com.igexin.log.LogHelper;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.action.ExtIdsActionBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoveExtAction implements PushMessageInterface {
  private static final String emptyValue = "";

  @Override
  public final boolean executeAction(PushTaskBean bean, BaseActionBean baseBean) {
    if (null != bean && null != baseBean) {
      ExtIdsActionBean extIdsBean = (ExtIdsActionBean) baseBean;
      // Removal runs only for a non-null, non-empty id array; parseAction never builds a bean with
      // an empty one.
      if (null != extIdsBean.extIds && extIdsBean.extIds.length > 0) {
        // result is unused
        Arrays.toString(extIdsBean.extIds);
        GtcManager.getInstance().removeExt(StringDecoder._se_v1(emptyValue).intern(), extIdsBean.extIds);
      }
    }

    // Chaining is independent of whether removal ran and happens for any follow-up id other than
    // the empty string.
    if(!"".equals(baseBean.getDoActionId())) {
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
    String EXTENSIONS_ID = StringDecoder._se_v1(emptyValue).intern();

    if (jsonObject.has(EXTENSIONS_ID)) {
      try {
        // The field is read as a string and reparsed as a JSONArray; for example "[3,7]" yields
        // ids {3, 7}.
        String extIds = jsonObject.getString(EXTENSIONS_ID);
        JSONArray jsonArray = new JSONArray(extIds);
        // An empty array leads to a null result, the same as a missing field.
        if (jsonArray.length() > 0) {
          int[] ids = new int[jsonArray.length()];
          for (int i = 0; i < jsonArray.length(); i++) {
            ids[i] = jsonArray.getInt(i);
          }
          ExtIdsActionBean bean = new ExtIdsActionBean();
          bean.setType(StringDecoder._se_v1(emptyValue).intern());
          bean.extIds = ids;
          bean.setActionId(jsonObject.getString(StringDecoder._se_v1(emptyValue).intern()));
          bean.setDoActionId(jsonObject.getString(StringDecoder._se_v1(emptyValue).intern()));
          return bean;
        }
      } catch (Exception e) {
        // Any failure, such as a non-integer element or a missing action id, is logged and null is
        // returned.
        LogHelper.logException(e);
      }
    }

    return null;
  }
}
