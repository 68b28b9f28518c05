/*
 * Stores each module's configuration as one JSON string in a private preferences file keyed by
 * module name, and turns those strings back into flat string maps. parse is shared by these
 * readers and by HttpClient, which uses it on response bodies.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 动态配置的本地存储，按模块保存配置项
 */
public final class ConfigApi {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(ConfigApi.class.getName(), Context.MODE_PRIVATE);
    }

    public static Map<String, Map<String, String>> getAllConfigs(Context context) {
        Map<String, Map<String, String>> configs = new HashMap<>();
        // Every stored value is read through String.valueOf, and an entry that does not parse as a
        // JSON object is left out instead of failing the whole read.
        for (Map.Entry<String, ?> entry : preferences(context).getAll().entrySet()) {
            Map<String, String> config = parse(String.valueOf(entry.getValue()));
            if (config != null) {
                configs.put(entry.getKey(), config);
            }
        }
        return configs;
    }

    public static Map<String, String> getConfigByKey(Context context, String key) {
        // An absent key gives null, which parse passes straight back.
        return parse(preferences(context).getString(key, null));
    }

    public static void putConfig(Context context, String key, Map<String, String> config) {
        // commit writes synchronously on the calling thread, and its result is not checked.
        preferences(context).edit().putString(key, new JSONObject(config).toString()).commit();
    }

    /**
     * @return JSON 对象的各项，不是 JSON 对象时为 null
     */
    public static Map<String, String> parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString flattens nested values to their string form; for example,
                // {"a":1,"b":{"c":true}} yields a="1" and b="{"c":true}".
                map.put(key, object.optString(key));
            }
            return map;
        } catch (Throwable e) {
            return null;
        }
    }
}
