/*
 * Turns the server's config JSON into static settings in RemoteConfig, ServerConfig and
 * ExtensionConfig, and keeps the whole object so readConfig can answer any other key. parse is
 * called both for config fresh from the server and for the copy that ConfigManager loads from the
 * database at start. Only the first kind stamps the config time in PushDbStore. Every successful
 * parse replaces the kept object.
 */
package com.igexin.push.config;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.storage.PushDbStore;

import org.json.JSONObject;

/**
 * Reads the config the server hands down into the settings; the parts that other features
 * read themselves (a popup's layout, ...) stay available by their key.
 */
public class ConfigParser {
    /**
     * Starts empty, so readConfig returns null for every key until a parse succeeds.
     */
    private static JSONObject config = new JSONObject();

    public static boolean parse(String json, boolean fromServer) {
        try {
            // Invalid JSON throws here, before anything changes, so the kept object and every
            // setting stay as they were and parse returns false.
            JSONObject parsed = new JSONObject(json);
            config = parsed;
            // Each opt call falls back to the setting's current value, so a key the config lacks
            // leaves that setting unchanged instead of resetting it.
            RemoteConfig.silentStartHour = parsed.optInt(StringDecoder._se_v1("").intern(), RemoteConfig.silentStartHour);
            RemoteConfig.silentDuration = parsed.optInt(StringDecoder._se_v1("").intern(), RemoteConfig.silentDuration);
            RemoteConfig.prefixList = parsed.optString(StringDecoder._se_v1("").intern(), RemoteConfig.prefixList);
            RemoteConfig.keywordList = parsed.optString(StringDecoder._se_v1("").intern(), RemoteConfig.keywordList);
            RemoteConfig.brandVersionRules = parsed.optString(StringDecoder._se_v1("").intern(), RemoteConfig.brandVersionRules);
            ServerConfig.biUploadEnabled = parsed.optBoolean(StringDecoder._se_v1("").intern(), ServerConfig.biUploadEnabled);
            ServerConfig.biUploadDelay = parsed.optInt(StringDecoder._se_v1("").intern(), ServerConfig.biUploadDelay);
            ExtensionConfig.extensionValue = parsed.optInt(StringDecoder._se_v1("").intern(), ExtensionConfig.extensionValue);
            ExtensionConfig.extensionOption = parsed.optInt(StringDecoder._se_v1("").intern(), ExtensionConfig.extensionOption);
            // the time of the last config from the server is kept
            if (fromServer) {
                PushDbStore.getInstance().setConfigTime(System.currentTimeMillis());
            }
            return true;
        } catch (Exception e) {
            LogHelper.logException(e);
            return false;
        }
    }

    /**
     * Returns the kept config's value for key as a string, or null when the last parsed config has
     * no such key.
     */
    public static String readConfig(String key) {
        return config.optString(key, null);
    }
}
