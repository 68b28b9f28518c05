/*
 * Collects the client's identity, mostly copied from PushConfig statics and device helpers when
 * the object is constructed, and buildJson serializes it into a nested JSON string. The top level
 * holds a fixed entry, the construction timestamp, an app object and an extension object. Because
 * the constructor copies PushConfig values at that moment, a ClientInfo should be created after
 * that config is filled. buildJson, however, reads deviceToken, funList and context from
 * PushConfig when it is called.
 */
package com.igexin.push.core.action;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.igexin.assist.sdk.AssistPushManager;
import com.igexin.assist.sdk.AssistSettings;
import com.igexin.common.util.StringUtils;
import com.igexin.push.config.ExtensionConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushConstants;
import com.igexin.push.core.ServiceManager;
import com.igexin.push.util.DeviceInfo;
import com.igexin.push.util.PushSystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo {
    public String appId, deviceId, platformTag, carrier, channelId, osVersion, sdkVersionCode, clientTag;
    public String clientId, signature;
    public String extraInfo, appName, appKey;

    public String clientPrefix = H299b8be0._se_v1("").intern();
    public long timestamp;

    public ClientInfo() {
        // When an extra prefix is configured, it is appended to the default prefix after a
        // separator; otherwise the default prefix stays as it is.
        if (PushConfig.clientPrefixExtra != null) {
            clientPrefix += (H299b8be0._se_v1("").intern() + PushConfig.clientPrefixExtra);
        }
        platformTag = H299b8be0._se_v1("").intern();
        appId = PushConfig.appId;
        appKey = PushConfig.appKey;
        deviceId = DeviceInfo.getDimValueJ();
        appName = PushConfig.appName;
        extraInfo = H299b8be0._se_v1("").intern();
        osVersion = H299b8be0._se_v1("").intern() + Build.VERSION.RELEASE;
        carrier = H299b8be0._se_v1("").intern();
        channelId = PushConfig.channelId;
        // Captured once here, so buildJson emits this value and not the time of serialization.
        timestamp = System.currentTimeMillis();
        sdkVersionCode = PushConfig.sdkVersionCode;
        clientTag = PushConfig.clientTag;
        signature = PushConfig.signature;

        // Mark the client tag when assist push is on but the device is not supported
        if (AssistSettings.getInstance().isEnabled() && !AssistPushManager.checkSupportDevice(PushConfig.context)) {
            // A null clientTag becomes just the marker, which keeps the text null out of the
            // result.
            clientTag = H299b8be0._se_v1("").intern() + (clientTag == null ? "" : clientTag);
        }
    }

    public static String buildJson(ClientInfo clientInfo) throws JSONException {
        JSONObject app = new JSONObject();

        // Each nullable field falls back to an empty string, so these keys are present even when a
        // value is unset.
        app.put(H299b8be0._se_v1("").intern(), clientInfo.appName == null ? "" : clientInfo.appName);
        app.put(H299b8be0._se_v1("").intern(), clientInfo.appId == null ? "" : clientInfo.appId);
        app.put(H299b8be0._se_v1("").intern(), clientInfo.appKey == null ? "" : clientInfo.appKey);
        // The stored deviceId only decides between empty and filled; the value written is re-read
        // from DeviceInfo when this method runs.
        app.put(H299b8be0._se_v1("").intern(), clientInfo.deviceId == null ? "" : DeviceInfo.getDimValueJ());
        app.put(H299b8be0._se_v1("").intern(), clientInfo.platformTag == null ? "" : clientInfo.platformTag);
        app.put(H299b8be0._se_v1("").intern(), clientInfo.clientPrefix == null ? "" : clientInfo.clientPrefix);
        app.put(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        app.put(H299b8be0._se_v1("").intern(), clientInfo.carrier == null ? "" : clientInfo.carrier);
        app.put(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + (clientInfo.channelId == null ? "" : clientInfo.channelId));
        app.put(H299b8be0._se_v1("").intern(), clientInfo.sdkVersionCode == null ? "" : clientInfo.sdkVersionCode);
        app.put(H299b8be0._se_v1("").intern(), clientInfo.clientTag == null ? "" : clientInfo.clientTag);
        app.put(H299b8be0._se_v1("").intern(), clientInfo.osVersion == null ? "" : clientInfo.osVersion);
        app.put(H299b8be0._se_v1("").intern(), clientInfo.clientId == null ? "" : clientInfo.clientId);
        app.put(H299b8be0._se_v1("").intern(), DeviceInfo.getDimValueH());
        app.put(H299b8be0._se_v1("").intern(), DeviceInfo.getDimValueI());
        // TextUtils.isEmpty maps both a null and an empty signature to an empty string.
        app.put(H299b8be0._se_v1("").intern(), TextUtils.isEmpty(clientInfo.signature) ? "" : clientInfo.signature);
        app.put(H299b8be0._se_v1("").intern(), PushConfig.deviceToken == null ? "" : PushConfig.deviceToken);

        ServiceManager.getInstance();
        String pushServiceName = ServiceManager.getServiceInfo(PushConfig.context);
        // This key is written only when the service name differs from the default constant, so
        // consumers have to accept that it may be absent.
        if (!PushConstants.DEFAULT_SERVICE_NAME.equals(pushServiceName)) {
            app.put(H299b8be0._se_v1("").intern(), pushServiceName);
        }

        ServiceManager.getInstance();
        app.put(H299b8be0._se_v1("").intern(), ServiceManager.getServiceName(PushConfig.context));

        // Encoded as 1 or 0 rather than as a JSON boolean.
        app.put(H299b8be0._se_v1("").intern(), PushSystemUtils.areNotificationsEnabled(PushConfig.context) ? 1 : 0);
        String currentFunList = StringUtils.getOrDefault(PushConfig.funList, "");
        // replaceAll treats its first argument as a regular expression and removes each match from
        // the function list before it is sent.
        app.put(H299b8be0._se_v1("").intern(), currentFunList.replaceAll(H299b8be0._se_v1("").intern(), ""));

        JSONObject json = new JSONObject();
        json.put(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        // The timestamp is sent as a decimal string, not as a number.
        json.put(H299b8be0._se_v1("").intern(), String.valueOf(clientInfo.timestamp));
        json.put("", app);

        JSONObject hwextension = new JSONObject();
        // Both extension values go through String.valueOf, so they are sent as strings whatever
        // their type.
        hwextension.put(H299b8be0._se_v1("").intern(), String.valueOf(ExtensionConfig.getExtensionValue()));
        hwextension.put(H299b8be0._se_v1("").intern(), String.valueOf(ExtensionConfig.getExtensionOption()));
        json.put(H299b8be0._se_v1("").intern(), hwextension);
        return json.toString();
    }
}
