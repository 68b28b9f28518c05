/*
 * Opens a URL from a push action through an implicit Intent whose action and category come from
 * StringDecoder constants. parseAction builds an ActionUrl from the task JSON: the url, two ids,
 * and two optional flags. executeAction first calls stripPackageParam, which removes one named
 * parameter from baseUrl and stores its value in suffix. The Intent then uses suffix as its target
 * package and the rebuilt URL from buildUrl as its data, and the do-action id is reported.
 * prepareExecuteAction performs no checks.
 */
package com.igexin.push.core.action.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.config.LogConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.action.ActionUrl;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

// 通过Uri打开Activity
public final class ViewUriAction implements PushMessageInterface {
    private static final String tag = LogConfig.TAG;

    // 从url中移除参数paramName, 其值存入suffix
    public static void stripPackageParam(ActionUrl actionUrl, String paramName) {
        // Returns without changes when baseUrl is null or paramName does not occur. Otherwise it
        // always overwrites both baseUrl and suffix, and suffix becomes null when no value is
        // found. paramIndex must be at least 1 because the character before it is read.
        String strippedUrl;
        String url = actionUrl.baseUrl;
        if (url == null) {
            return;
        }
        String paramValue = null;
        int paramIndex = url.indexOf(paramName);
        if (paramIndex == -1) {
            return;
        }
        String separator = StringDecoder._se_v1("").intern();
        int separatorIndex = url.indexOf(separator);
        String valueMarker = StringDecoder._se_v1("").intern();
        // If no separator appears anywhere in the URL and the parameter follows '?', the '?' and
        // everything after it are dropped; for example, paramIndex 10 gives url.substring(0, 9).
        if (separatorIndex == -1 && url.charAt(paramIndex - 1) == '?') {
            strippedUrl = url.substring(0, paramIndex - 1);
            String param = url.substring(paramIndex);
            if (param.contains(valueMarker)) {
                paramValue = param.substring(param.indexOf(valueMarker) + 1);
            }
        } else if (url.charAt(paramIndex - 1) == '?') {
            // Here the '?' is kept, and everything from the parameter through the first separator
            // in the whole URL is removed, so the remaining text follows '?' directly.
            strippedUrl = url.substring(0, paramIndex) + url.substring(separatorIndex + 1);
            String param = url.substring(paramIndex, separatorIndex);
            if (param.contains(valueMarker)) {
                paramValue = param.substring(param.indexOf(valueMarker) + 1);
            }
        } else if (url.charAt(paramIndex - 1) == '&') {
            // A leading '&' is dropped together with the parameter, and any text from the next
            // separator onward is appended back.
            String head = url.substring(0, paramIndex - 1);
            String tail = url.substring(paramIndex);
            int nextSeparatorIndex = tail.indexOf(separator);
            if (nextSeparatorIndex != -1) {
                strippedUrl = head + tail.substring(nextSeparatorIndex);
                tail = tail.substring(0, nextSeparatorIndex);
            } else {
                strippedUrl = head;
            }
            // This branch has no contains check: if the marker is absent, indexOf gives -1, plus
            // one makes 0, and the whole parameter text becomes the value.
            paramValue = tail.substring(tail.indexOf(valueMarker) + 1);
        } else {
            // Any other preceding character leaves the URL unchanged, and suffix ends up null.
            strippedUrl = url;
        }
        actionUrl.baseUrl = strippedUrl;
        actionUrl.suffix = paramValue;
    }


    /**
     * Performs executeAction's launch from a caller's Context and a raw string. It builds a fresh
     * ActionUrl, reports no action id, and logs and swallows exceptions.
     */
    private static void startUriActivity(String str, Context context) {
        try {
            if (TextUtils.isEmpty(str)) {
                return;
            }
            ActionUrl actionUrl = new ActionUrl();
            actionUrl.baseUrl = str;
            stripPackageParam(actionUrl, StringDecoder._se_v1("").intern());
            Intent intent = new Intent();
            intent.setAction(StringDecoder._se_v1("").intern());
            intent.addCategory(StringDecoder._se_v1("").intern());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The stripped value becomes the target package; when none was found it is null, which
            // leaves the Intent open to any package.
            intent.setPackage(actionUrl.suffix);
            intent.setData(Uri.parse(actionUrl.buildUrl()));
            context.startActivity(intent);
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    @Override // com.igexin.push.extension.mod.PushMessageInterface
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        ActionUrl actionUrl = (ActionUrl) baseActionBean;
        stripPackageParam(actionUrl, StringDecoder._se_v1("").intern());
        Intent intent = new Intent();
        intent.setAction(StringDecoder._se_v1("").intern());
        intent.addCategory(StringDecoder._se_v1("").intern());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(actionUrl.suffix);
        intent.setData(Uri.parse(actionUrl.buildUrl()));
        try {
            PushConfig.context.startActivity(intent);
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        actionUrl.buildUrl();
        if (!baseActionBean.getDoActionId().equals("")) {
            PushActionHandler.getInstance().processTaskPayload(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
        }
        return true;
    }

    @Override // com.igexin.push.extension.mod.PushMessageInterface
    public final BaseActionBean parseAction(JSONObject jsonObject) {
        // Only url, doActionId and actionId are mandatory, and an empty url returns null; the two
        // flag keys are optional.
        String sessionFlagKey = StringDecoder._se_v1("").intern();
        String appKeyFlagKey = StringDecoder._se_v1("").intern();
        String actionIdKey = StringDecoder._se_v1("").intern();
        String doActionIdKey = StringDecoder._se_v1("").intern();
        String urlKey = StringDecoder._se_v1("").intern();
        ActionUrl actionUrl;
        boolean hasAppKeyFlag;
        try {
            if (!jsonObject.has(urlKey) || !jsonObject.has(doActionIdKey) || !jsonObject.has(actionIdKey)) {
                return null;
            }
            String url = jsonObject.getString(urlKey);
            if (url.equals("")) {
                return null;
            }
            actionUrl = new ActionUrl();
            actionUrl.setType(StringDecoder._se_v1("").intern());
            actionUrl.setActionId(jsonObject.getString(actionIdKey));
            actionUrl.setDoActionId(jsonObject.getString(doActionIdKey));
            actionUrl.baseUrl = url;
            hasAppKeyFlag = jsonObject.has(appKeyFlagKey);
        } catch (JSONException e) {
            LogHelper.logException(e);
            return null;
        }
        // A flag is enabled only when its value equals flagOnValue exactly; a JSONException while
        // reading either flag discards the whole bean.
        String flagOnValue = StringDecoder._se_v1("").intern();
        try {
            if (hasAppKeyFlag && flagOnValue.equals(jsonObject.getString(appKeyFlagKey))) {
                actionUrl.appendAppKey = true;
            }
            if (jsonObject.has(sessionFlagKey) && flagOnValue.equals(jsonObject.getString(sessionFlagKey))) {
                actionUrl.appendSession = true;
            }
            return actionUrl;
        } catch (JSONException e) {
            LogHelper.logException(e);
            return null;
        }
    }

    @Override // com.igexin.push.extension.mod.PushMessageInterface
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // Always returns success without checking the URL or the package, unlike
        // StartActivityAction's registration check.
        return ActionPrepareState.success;
    }
}
