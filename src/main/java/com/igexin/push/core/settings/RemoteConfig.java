/*
 * Pulls key/value settings from a remote configuration service and copies them into the static
 * fields of PushConfig. loadConfig and refreshConfig both go through request, which differs only
 * in cache time, queries the service synchronously and hands the result to applyConfig; the
 * request's success callback also applies the data it receives and loads the SDK module.
 * applyConfig first stores the map in cachedConfig, which each typed getConfig reads through
 * hasKey and getRawValue, so a missing key or a value that fails to parse leaves the current
 * PushConfig value in place. Some settings also trigger side effects: stopping push, refreshing
 * the session and dispatching a sync task.
 */
package com.igexin.push.core.settings;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.dyc.config.ConfigApi;
import com.igexin.log.LogHelper;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.core.PushConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.SyncEnabledTask;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Each instance keeps its own cachedConfig, but every result is written to shared static
 * PushConfig fields, so two instances overwrite each other's settings.
 */
public final class RemoteConfig implements ConfigSource {
    private static final String EMPTY = "";
    /**
     * Holds the latest map handed to applyConfig; it starts empty, so lookups before the first
     * fetch fall back to defaults. It is replaced, not merged, so a key dropped from a newer map
     * is no longer found and its PushConfig field keeps its last value.
     */
    private Map<String, String> cachedConfig = new HashMap<String, String>();

    /**
     * Text such as "30" yields 30, while "30s" or a null value makes Integer.valueOf throw and the
     * default comes back. Which overload applyConfig uses is decided by the declared type of the
     * PushConfig field passed as the default.
     */
    private int getConfig(String key, int defaultValue) {
        if (!hasKey(key)) {
            return defaultValue;
        }

        try {
            return Integer.valueOf(getRawValue(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Boolean.valueOf does not throw: only "true" in any letter case gives true, so "1" or "yes"
     * turns a flag off instead of keeping the default.
     */
    private Boolean getConfig(String key, Boolean defaultValue) {
        if (!hasKey(key)) {
            return defaultValue;
        }

        try {
            return Boolean.valueOf(getRawValue(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Same rule as the int version: "86400000" parses, while "1.5" falls back to the default.
     */
    private Long getConfig(String key, Long defaultValue) {
        if (!hasKey(key)) {
            return defaultValue;
        }

        try {
            return Long.valueOf(getRawValue(key));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private String getRawValue(String key) {
        return cachedConfig.get(key);
    }

    /**
     * Unlike the numeric versions, a present but empty value counts as missing, so an empty string
     * in the map never replaces an address or a name.
     */
    private String getConfig(String key, String defaultValue) {
        if (!hasKey(key)) {
            return defaultValue;
        }

        try {
            String value = getRawValue(key);
            if (TextUtils.isEmpty(value)) {
                return defaultValue;
            }
            return value;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Only params.key goes to the lookup, together with the context.
     */
    private static Map<String, String> queryConfig(Context context, RequestParams params) {
        return ConfigApi.getConfigByKey(context, params.key);
    }

    /**
     * With pull set, the cache time is 1 instead of 86,400,000 (24*1000*60*60). The synchronous
     * result is applied here and also returned, and onSuccess applies whatever data it receives,
     * so applyConfig can run twice for one request.
     */
    private Map<String, String> request(boolean pull) {
        RequestParams params = new RequestParams.Builder()
                .setTag(StringDecoder._se_v1("").intern())
                .setUrl(SDKUrlConfig.getConfigServiceUrl())
                .setVersion(StringDecoder._se_v1("").intern())
                .setAppId(PushConfig.appId)
                .setCid(PushConfig.clientId)
                .setModule(StringDecoder._se_v1("").intern())
                .setCacheTime(pull ? 1L : 24 * 1000 * 60 * 60L)
                .setCallback(new ConfigCallback() {
                    @Override
                    public void onError(String errMsg) {
                        // An error is only logged, both to the error log and to the file log; the
                        // current settings stay as they are.
                        LogHelper.logError(StringDecoder._se_v1("").intern(), errMsg);
                        LogHelper.logFile(StringDecoder._se_v1("").intern() + errMsg, new Object[0]);
                    }

                    @Override
                    public void onSuccess(Map<String, String> data) {
                        // The data is applied before the module is loaded, so the module starts
                        // with PushConfig already updated.
                        applyConfig(data);
                        SdkInfo sdkInfo = new SdkInfo.Builder().appid(PushConfig.appId).cid(PushConfig.clientId).moduleName(StringDecoder._se_v1("").intern()).version(StringDecoder._se_v1("").intern()).build();
                        GtcManager.getInstance().loadSdk(sdkInfo);
                    }
                }).build();
        // Reads PushConfig.context at call time, so it needs to be set before loadConfig or
        // refreshConfig runs.
        Map<String, String> remoteConfig = queryConfig(PushConfig.context, params);
        // A null or empty result is rejected by applyConfig but still returned to the caller
        // unchanged.
        applyConfig(remoteConfig);
        return remoteConfig;
    }

    /**
     * A present key whose value is null still counts as present; each getter's parse or empty
     * check then decides what is returned.
     */
    private boolean hasKey(String key) {
        Map<String, String> config = cachedConfig;
        if (config == null) {
            return false;
        }
        return config.containsKey(key);
    }

    /**
     * Builds the same SdkInfo as the success callback and passes it to GtcManager's loadSdk.
     */
    private static void loadSdk() {
        SdkInfo sdkInfo = new SdkInfo.Builder()
                .appid(PushConfig.appId)
                .cid(PushConfig.clientId)
                .moduleName(StringDecoder._se_v1("").intern())
                .version(StringDecoder._se_v1("").intern())
                .build();
        GtcManager.getInstance().loadSdk(sdkInfo);

    }

    /**
     * Does the same as loadSdk: same builder values and the same loadSdk call.
     */
    private static void reloadSdk() {
        SdkInfo sdkInfo = new SdkInfo.Builder()
                .appid(PushConfig.appId)
                .cid(PushConfig.clientId)
                .moduleName(StringDecoder._se_v1("").intern())
                .version(StringDecoder._se_v1("").intern())
                .build();
        GtcManager.getInstance().loadSdk(sdkInfo);
    }

    @Override
    public Map<String, String> loadConfig() {
        return request(false);
    }

    @Override
    public boolean applyConfig(Map<String, String> data) {
        try {
            // Returns false only for null or empty input; any non-empty map gives true, even when
            // the parsing below throws partway.
            if (data == null || data.size() == 0) {
                return false;
            }

            // 解析之前先将最近通过配置系统获取的配置缓存到内存中
            cachedConfig = data;
            // Writes the whole map as text to the file log.
            LogHelper.logFile(StringDecoder._se_v1("").intern() + cachedConfig.toString(), new Object[0]);

            // 之后, 再做具体的配置解析动作
            PushConfig.reportEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.reportEnabled);
            PushConfig.logUploadEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.logUploadEnabled);
            PushConfig.debugEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.debugEnabled);

            // A false push flag stops the core only when pushStatus is non-zero; a true flag never
            // starts it here.
            boolean tmpPush = getConfig(StringDecoder._se_v1("").intern(), PushConfig.pushEnabled);
            PushConfig.pushEnabled = tmpPush;
            if (!tmpPush && PushConfig.pushStatus != 0) {
                CoreManager.getInstance();
                CoreManager.handleAction(CoreManager.ACTION_STOP, 0);
            }

            PushConfig.notificationEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.notificationEnabled);
            PushConfig.statisticsEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.statisticsEnabled);
            PushConfig.locationEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.locationEnabled);
            PushConfig.wakeupEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.wakeupEnabled);
            PushConfig.guardEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.guardEnabled);
            PushConfig.keepAliveEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.keepAliveEnabled);
            // These numeric fields and the ones that follow take the int or Long version according
            // to their field type, and a value that fails to parse keeps the old setting.
            PushConfig.reportLevel = getConfig(StringDecoder._se_v1("").intern(), PushConfig.reportLevel);
            PushConfig.reportInterval = getConfig(StringDecoder._se_v1("").intern(), PushConfig.reportInterval);
            PushConfig.retryLimit = getConfig(StringDecoder._se_v1("").intern(), PushConfig.retryLimit);

            PushConfig.retryDelay = getConfig(StringDecoder._se_v1("").intern(), PushConfig.retryDelay);
            PushConfig.socketTimeout = getConfig(StringDecoder._se_v1("").intern(), PushConfig.socketTimeout);

            PushConfig.connectTimeout = getConfig(StringDecoder._se_v1("").intern(), PushConfig.connectTimeout);
            PushConfig.serverAddress = getConfig(StringDecoder._se_v1("").intern(), PushConfig.serverAddress);
            // 地址为空时使用的默认值
            String defaultAddress = StringDecoder._se_v1("").intern();
            // Any non-empty address, whether new or carried over because the key was absent,
            // refreshes the session on every apply; an empty one is replaced by defaultAddress
            // without a refresh.
            if (!TextUtils.isEmpty(PushConfig.serverAddress)) {
                SessionManager.getInstance();
                SessionManager.refresh();
            } else {
                PushConfig.serverAddress = defaultAddress;
            }


            PushConfig.sslEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.sslEnabled);
            // The backup and fallback addresses use the same defaultAddress when empty, and
            // neither one triggers a session refresh.
            PushConfig.backupAddress = getConfig(StringDecoder._se_v1("").intern(), PushConfig.backupAddress);
            if (TextUtils.isEmpty(PushConfig.backupAddress)) {
                PushConfig.backupAddress = defaultAddress;
            }

            PushConfig.fallbackAddress = getConfig(StringDecoder._se_v1("").intern(), PushConfig.fallbackAddress);
            if (TextUtils.isEmpty(PushConfig.fallbackAddress)) {
                PushConfig.fallbackAddress = defaultAddress;
            }

            PushConfig.cacheEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.cacheEnabled);
            PushConfig.cacheExpiry = getConfig(StringDecoder._se_v1("").intern(), PushConfig.cacheExpiry);
            PushConfig.cacheLimit = getConfig(StringDecoder._se_v1("").intern(), PushConfig.cacheLimit);
            PushConfig.batchSize = getConfig(StringDecoder._se_v1("").intern(), PushConfig.batchSize);
            PushConfig.compressEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.compressEnabled);
            PushConfig.configVersion = getConfig(StringDecoder._se_v1("").intern(), PushConfig.configVersion);

            PushConfig.syncEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.syncEnabled);
            ConfigManager configManager = ConfigManager.getInstance();
            boolean syncEnabled = PushConfig.syncEnabled;
            // The sync task is dispatched on every apply with the current flag, even when the flag
            // did not change.
            TaskExecutor.getInstance().dispatchTask(new SyncEnabledTask(configManager, syncEnabled), true, false);

            PushConfig.syncAddress = getConfig(StringDecoder._se_v1("").intern(), PushConfig.syncAddress);
            PushConfig.syncInterval = getConfig(StringDecoder._se_v1("").intern(), PushConfig.syncInterval);
            PushConfig.dnsEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.dnsEnabled);
            PushConfig.checksumEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.checksumEnabled);

            PushConfig.uploadEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.uploadEnabled);
            PushConfig.uploadInterval = getConfig(StringDecoder._se_v1("").intern(), PushConfig.uploadInterval);
            PushConfig.analyticsEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.analyticsEnabled);
            PushConfig.crashReportEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.crashReportEnabled);
            PushConfig.sessionTimeout = getConfig(StringDecoder._se_v1("").intern(), PushConfig.sessionTimeout);
            PushConfig.sessionLimit = getConfig(StringDecoder._se_v1("").intern(), PushConfig.sessionLimit);

            PushConfig.badgeEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.badgeEnabled);
            PushConfig.vibrateEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.vibrateEnabled);
            PushConfig.lightsEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.lightsEnabled);

            PushConfig.foregroundEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.foregroundEnabled);
            PushConfig.silentEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.silentEnabled);

            // channelName takes the string version, so an empty value keeps the previous name; the
            // limits take the numeric version and the flags take the Boolean version.
            PushConfig.channelName = getConfig(StringDecoder._se_v1("").intern(), PushConfig.channelName);
            PushConfig.channelEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.channelEnabled);
            PushConfig.deviceInfoEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.deviceInfoEnabled);

            PushConfig.deviceLimit = getConfig(StringDecoder._se_v1("").intern(), PushConfig.deviceLimit);

            PushConfig.appListEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.appListEnabled);
            PushConfig.appListLimit = getConfig(StringDecoder._se_v1("").intern(), PushConfig.appListLimit);
            PushConfig.permissionCheckEnabled = getConfig(StringDecoder._se_v1("").intern(), PushConfig.permissionCheckEnabled);
        } catch (Throwable e) {
            // Any failure, including one from the side-effect calls above, ends parsing: fields
            // already assigned keep their new values, the rest keep their old ones, and true is
            // still returned.
            LogHelper.logException(e);
            LogHelper.logError(StringDecoder._se_v1("").intern(), e.toString());
        }
        return true;
    }

    @Override
    public Map<String, String> refreshConfig() {
        // Same request with pull set, so the cache time passed is 1.
        return request(true);
    }

    @Override
    public boolean initialize() {
        // Fetches nothing; it only writes a log line and reports success, so settings change only
        // when loadConfig, refreshConfig or applyConfig is called.
        LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
        return true;
    }


}
