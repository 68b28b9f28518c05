/*
 * Builds signed parameter maps for the push platform's endpoints and sends them through
 * Networking, returning the PushResult of each call. The constructor fixes every endpoint path
 * once, choosing one of two host prefixes with MzSystemUtils.isOverseas(). Each request method
 * follows the same pattern: put the plain entries in insertion order, sign that map with
 * SignUtils.getSignature, copy it, add the signature to the copy, log the copy, then send it by
 * GET, POST or upload. The paths are the only state shared between methods, and no method changes
 * them after construction.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.networking.Networking;
import com.meizu.cloud.pushsdk.net.common.PushResult;
import com.meizu.cloud.pushsdk.platform.SignUtils;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the signed requests of the push platform and sends them.
 */
public class PushRequests {

    /**
     * Log tag passed to every DebugLogger.i call in this class.
     */
    private static final String TAG = StringDecoder._se_v1("")
        .intern();
    /**
     * Read by the path assignments in the constructor. Field initializers run before the
     * constructor body, so this default prefix is already set when the first block of paths is
     * built.
     */
    private String hostPrefix = StringDecoder._se_v1("")
        .intern();
    /**
     * Each path is a full string joined from hostPrefix at construction time. It does not track
     * later changes to hostPrefix, which is why the overseas branch rebuilds all of them.
     */
    private String registerPath, unregisterPath, subscribePath, unsubscribePath, statsPath,
        clickPath, alertPath, tokenPath, pushStatusPath, notifyPath, feedbackPath, switchPath,
        logPath, configPath;

    /**
     * The context argument is not read here; only the region check decides the host.
     */
    public PushRequests(Context context) {
        // Builds all fourteen paths from the default prefix; on overseas devices the branch below
        // replaces every one of them.
        registerPath = hostPrefix + StringDecoder._se_v1("")
            .intern();
        unregisterPath = hostPrefix + StringDecoder._se_v1("")
            .intern();
        subscribePath = hostPrefix + StringDecoder._se_v1("")
            .intern();
        unsubscribePath = hostPrefix + StringDecoder._se_v1("")
            .intern();
        statsPath = hostPrefix + StringDecoder._se_v1("")
            .intern();
        clickPath = hostPrefix + StringDecoder._se_v1("")
            .intern();
        alertPath = hostPrefix + StringDecoder._se_v1("")
            .intern();
        tokenPath = hostPrefix + StringDecoder._se_v1("")
            .intern();
        pushStatusPath = hostPrefix + StringDecoder._se_v1("")
            .intern();
        notifyPath = hostPrefix + StringDecoder._se_v1("")
            .intern();
        feedbackPath = hostPrefix + StringDecoder._se_v1("")
            .intern();
        switchPath = hostPrefix + StringDecoder._se_v1("")
            .intern();
        logPath = hostPrefix + StringDecoder._se_v1("")
            .intern();
        configPath = hostPrefix + StringDecoder._se_v1("")
            .intern();
        // Prepares Networking before any request method can reach Networking.post, get or upload.
        Networking.initialize();
        // Overseas devices talk to another host
        if (MzSystemUtils.isOverseas()) {
            // Reassigning the prefix alone would leave the paths built above unchanged, so each
            // path below is joined again with the new prefix.
            hostPrefix = StringDecoder._se_v1("")
                .intern();
            registerPath = hostPrefix + StringDecoder._se_v1("")
                .intern();
            unregisterPath = hostPrefix + StringDecoder._se_v1("")
                .intern();
            subscribePath = hostPrefix + StringDecoder._se_v1("")
                .intern();
            unsubscribePath = hostPrefix + StringDecoder
                    ._se_v1("")
                .intern();
            statsPath = hostPrefix + StringDecoder._se_v1("")
                .intern();
            clickPath = hostPrefix + StringDecoder._se_v1("")
                .intern();
            alertPath = hostPrefix + StringDecoder._se_v1("")
                .intern();
            tokenPath = hostPrefix + StringDecoder._se_v1("")
                .intern();
            pushStatusPath = hostPrefix
                    + StringDecoder._se_v1("")
                    .intern();
            notifyPath = hostPrefix + StringDecoder._se_v1("")
                .intern();
            feedbackPath = hostPrefix + StringDecoder._se_v1("")
                .intern();
            switchPath = hostPrefix + StringDecoder._se_v1("")
                .intern();
            logPath = hostPrefix + StringDecoder._se_v1("")
                .intern();
            configPath = hostPrefix + StringDecoder._se_v1("")
                .intern();
        }
    }

    /**
     * Registers a push id for the app: two entries plus a signature, sent by POST to registerPath.
     */
    public PushResult requestRegister(String appId, String appSecret, String pushId) {
        // LinkedHashMap keeps insertion order, so the entries are passed to SignUtils.getSignature
        // and to the request in the order they were put.
        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder._se_v1("")
            .intern(), appId);
        params.put(StringDecoder._se_v1("")
            .intern(), pushId);
        // The signature is computed over params, not over this copy, so the signature entry itself
        // is never part of the signed input.
        Map<String, String> mapSign = new LinkedHashMap<String, String>(params);
        // appSecret is used only as the signing key here; it is not added to the sent map.
        mapSign.put(StringDecoder._se_v1("")
            .intern(), SignUtils.getSignature(params, appSecret));
        String content = StringDecoder._se_v1("")
            .intern() + mapSign;
        // Logs every sent entry, signature included.
        DebugLogger.i(TAG, content);
        // Returns whatever PushResult execute() yields for the POST, without further checks.
        return Networking
            .post(registerPath)
            .addParameters(mapSign).build().execute();
    }

    /**
     * Same signing pattern with two extra entries: limit and a flag chosen from isShowSend.
     */
    public PushResult requestStats(String appId, String appSecret, String pushId, int limit,
        boolean isShowSend) {

        final Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder._se_v1("")
            .intern(), appId);
        params.put(StringDecoder._se_v1("")
            .intern(), pushId);
        // limit is sent as its decimal text, for example 20 becomes "20"; no range check is made
        // here.
        params.put(StringDecoder._se_v1("")
            .intern(), String.valueOf(limit));
        // The boolean is turned into one of two fixed strings before signing, so the flag's text
        // form is what the signature covers.
        String showSend = isShowSend ? StringDecoder._se_v1("")
            .intern() : StringDecoder._se_v1("")
            .intern();
        params.put(StringDecoder._se_v1("")
            .intern(), showSend);
        Map<String, String> mapSign = new LinkedHashMap<String, String>(params);
        mapSign.put(StringDecoder._se_v1("")
            .intern(), SignUtils.getSignature(params, appSecret));
        // Unlike register, this log line starts with the target path.
        String content = statsPath + StringDecoder._se_v1("")
            .intern()
            + mapSign;
        DebugLogger.i(TAG, content);
        return Networking
            .post(statsPath)
            .addParameters(mapSign).build().execute();
    }

    /**
     * Uploads a log file. The parameters are signed with a fixed key instead of the app secret.
     */
    public PushResult<String> uploadLogFile(String appId, String appSecret, String type,
        File file) {
        // Log upload: the map here holds appId and appSecret, so unlike most requests the secret
        // itself is sent as a parameter.
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder._se_v1("")
            .intern(), appId);
        // appSecret goes into the signed map as a value; the signing key below is a separate fixed
        // string.
        params.put(StringDecoder._se_v1("")
            .intern(), appSecret);
        Map<String, String> mapSign = new LinkedHashMap<String, String>(params);
        // Signed before the optional type entry is added, so type is never covered by the
        // signature.
        String sigh = SignUtils
            .getSignature(params, StringDecoder._se_v1("")
                .intern());
        mapSign.put(StringDecoder._se_v1("")
            .intern(), sigh);
        // type is added only when it is neither null nor empty; otherwise the request carries just
        // the signed entries.
        if (!TextUtils.isEmpty(type)) {
            mapSign.put(StringDecoder._se_v1("")
                .intern(), type);
        }
        // The app secret stays out of the log
        Map<String, String> logParams = new LinkedHashMap<String, String>(mapSign);
        // Collection.remove on values() drops only the first entry, in iteration order, whose
        // value equals appSecret. Here that is the secret's own entry unless appId has the same
        // value.
        logParams.values().remove(appSecret);
        String content = StringDecoder._se_v1("")
            .intern()
            + logParams;
        DebugLogger.i(TAG, content);
        // Sends a multipart upload to a URL given directly rather than one of the stored paths,
        // with the signed map and the file under one part name.
        return Networking
            .upload(StringDecoder._se_v1("")
                .intern())
            .addParameters(mapSign)
            .addFile(StringDecoder._se_v1("")
                .intern(), file).build().execute();
    }

    /**
     * Three signed entries (appId, pushId, alertId) sent by POST to alertPath.
     */
    public PushResult requestAlert(String appId, String appSecret, String pushId, String alertId) {

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder._se_v1("")
            .intern(), appId);
        params.put(StringDecoder._se_v1("")
            .intern(), pushId);
        params.put(StringDecoder._se_v1("")
            .intern(), alertId);

        Map<String, String> mapSign = new LinkedHashMap<String, String>(params);
        mapSign.put(StringDecoder._se_v1("")
            .intern(), SignUtils.getSignature(params, appSecret));

        String content = StringDecoder._se_v1("")
            .intern() + mapSign;
        DebugLogger.i(TAG, content);

        // Returns the POST result directly; alertId is neither checked nor trimmed before signing.
        return Networking.post(alertPath).addParameters(mapSign).build().execute();
    }

    /**
     * The boolean is turned into one of two fixed strings and signed with the other entries before
     * the POST to clickPath.
     */
    public PushResult requestClick(String appId, String appSecret, String pushId, boolean bool) {

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder._se_v1("")
            .intern(), appId);
        params.put(StringDecoder._se_v1("")
            .intern(), pushId);

        // Chosen before signing, so the signature covers the string form of bool.
        String banner = bool ? StringDecoder._se_v1("")
            .intern() : StringDecoder._se_v1("")
            .intern();

        params.put(StringDecoder._se_v1("")
            .intern(), banner);

        Map<String, String> mapSign = new LinkedHashMap<String, String>(params);
        mapSign.put(StringDecoder._se_v1("")
            .intern(), SignUtils.getSignature(params, appSecret));

        String content = clickPath + StringDecoder._se_v1("")
            .intern()
            + mapSign;
        DebugLogger.i(TAG, content);

        return Networking.post(clickPath).addParameters(mapSign).build().execute();
    }

    /**
     * Same two-entry signed map as register, but sent to unregisterPath.
     */
    public PushResult requestUnregister(String appId, String appSecret, String pushId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder._se_v1("")
            .intern(), appId);
        params.put(StringDecoder._se_v1("")
            .intern(), pushId);
        Map<String, String> mapSign = new LinkedHashMap<String, String>(params);
        mapSign.put(StringDecoder._se_v1("")
            .intern(), SignUtils.getSignature(params, appSecret));
        String content = StringDecoder._se_v1("")
            .intern() + mapSign;
        DebugLogger.i(TAG, content);
        // Sent with GET, where most of the other requests use POST.
        return Networking
            .get(unregisterPath)
            .addParameters(mapSign).build().execute();
    }

    /**
     * Adds the token as a third signed entry and POSTs to tokenPath.
     */
    public PushResult requestToken(String appId, String appSecret, String pushId, String token) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder._se_v1("")
            .intern(), appId);
        params.put(StringDecoder._se_v1("")
            .intern(), pushId);
        params.put(StringDecoder._se_v1("")
            .intern(), token);
        Map<String, String> mapSign = new LinkedHashMap<String, String>(params);
        mapSign.put(StringDecoder._se_v1("")
            .intern(), SignUtils.getSignature(params, appSecret));
        String content = StringDecoder._se_v1("")
            .intern() + mapSign;
        DebugLogger.i(TAG, content);
        return Networking
            .post(tokenPath)
            .addParameters(mapSign).build().execute();
    }

    /**
     * Two signed entries sent to subscribePath. subscribeAlias uses the same path by POST with an
     * extra alias entry.
     */
    public PushResult requestSubscribe(String appId, String appSecret, String pushId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder._se_v1("")
            .intern(), appId);
        params.put(StringDecoder._se_v1("")
            .intern(), pushId);
        Map<String, String> mapSign = new LinkedHashMap<String, String>(params);
        mapSign.put(StringDecoder._se_v1("")
            .intern(), SignUtils.getSignature(params, appSecret));
        String content = StringDecoder._se_v1("")
            .intern() + mapSign;
        DebugLogger.i(TAG, content);
        // Uses GET on subscribePath.
        return Networking
            .get(subscribePath)
            .addParameters(mapSign).build().execute();
    }

    /**
     * Sends four entries, including appSecret itself, which is also the signing key.
     */
    public PushResult requestFeedback(String appId, String appSecret, String pushId, String taskId) {

        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder._se_v1("")
            .intern(), appId);
        // Because the secret is a value in params, it is both signed and sent, and must be removed
        // from the log copy below.
        params.put(StringDecoder._se_v1("")
            .intern(), appSecret);
        params.put(StringDecoder._se_v1("")
            .intern(), pushId);
        params.put(StringDecoder._se_v1("")
            .intern(), taskId);

        Map<String, String> mapSign = new LinkedHashMap<String, String>(params);
        // The signature covers all four entries, the secret value included.
        mapSign.put(StringDecoder._se_v1("")
            .intern(), SignUtils.getSignature(params, appSecret));

        // The app secret stays out of the log
        Map<String, String> logParams = new LinkedHashMap<String, String>(mapSign);
        // Removes only the first entry whose value equals appSecret. If appId equals appSecret,
        // appId's entry is dropped and the secret entry stays in the logged map.
        logParams.values().remove(appSecret);
        String content = StringDecoder._se_v1("")
            .intern() + logParams;
        DebugLogger.i(TAG, content);

        return Networking.post(feedbackPath).addParameters(mapSign).build().execute();
    }

    /**
     * Two signed entries sent by POST to pushStatusPath.
     */
    public PushResult requestPushStatus(String appId, String appSecret, String pushId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder._se_v1("")
            .intern(), appId);
        params.put(StringDecoder._se_v1("")
            .intern(), pushId);
        Map<String, String> mapSign = new LinkedHashMap<String, String>(params);
        mapSign.put(StringDecoder._se_v1("")
            .intern(), SignUtils.getSignature(params, appSecret));
        String content = StringDecoder._se_v1("")
            .intern() + mapSign;
        DebugLogger.i(TAG, content);
        return Networking
            .post(pushStatusPath)
            .addParameters(mapSign).build().execute();
    }

    /**
     * status is signed as given, with no check of its value, and POSTed to switchPath.
     */
    public PushResult requestSwitch(String appId, String appSecret, String pushId, String status) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder._se_v1("")
            .intern(), appId);
        params.put(StringDecoder._se_v1("")
            .intern(), pushId);
        params.put(StringDecoder._se_v1("")
            .intern(), status);
        Map<String, String> mapSign = new LinkedHashMap<String, String>(params);
        mapSign.put(StringDecoder._se_v1("")
            .intern(), SignUtils.getSignature(params, appSecret));
        String content = StringDecoder._se_v1("")
            .intern() + mapSign;
        DebugLogger.i(TAG, content);
        return Networking
            .post(switchPath)
            .addParameters(mapSign).build().execute();
    }

    /**
     * Two signed entries sent to notifyPath.
     */
    public PushResult requestNotify(String appId, String appSecret, String pushId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder._se_v1("")
            .intern(), appId);
        params.put(StringDecoder._se_v1("")
            .intern(), pushId);
        Map<String, String> mapSign = new LinkedHashMap<String, String>(params);
        mapSign.put(StringDecoder._se_v1("")
            .intern(), SignUtils.getSignature(params, appSecret));
        String content = StringDecoder._se_v1("")
            .intern() + mapSign;
        DebugLogger.i(TAG, content);
        // Uses GET, like unregister and subscribe.
        return Networking
            .get(notifyPath)
            .addParameters(mapSign).build().execute();
    }

    /**
     * Sends to the same path as requestSubscribe but through requestAlias, so the map gains the
     * alias entry and goes by POST.
     */
    public PushResult subscribeAlias(String appId, String appSecret, String pushId, String alias) {
        return requestAlias(subscribePath, appId, appSecret, pushId, alias);
    }

    /**
     * The only caller that sends to unsubscribePath.
     */
    public PushResult unsubscribeAlias(String appId, String appSecret, String pushId, String alias) {
        return requestAlias(unsubscribePath, appId, appSecret, pushId, alias);
    }

    /**
     * Shared by both alias methods; only the target path differs between them. The log line is the
     * path followed by the signed map.
     */
    private PushResult requestAlias(String path, String appId, String appSecret, String pushId, String alias) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put(StringDecoder._se_v1("").intern(), appId);
        params.put(StringDecoder._se_v1("").intern(), pushId);
        params.put(StringDecoder._se_v1("").intern(), alias);
        Map<String, String> mapSign = new LinkedHashMap<String, String>(params);
        // As elsewhere, only params is signed, so the signature entry added to the copy is not
        // part of its own input.
        mapSign.put(StringDecoder._se_v1("").intern(), SignUtils.getSignature(params, appSecret));
        DebugLogger.i(TAG, path + mapSign);
        return Networking.post(path).addParameters(mapSign).build().execute();
    }
}
