/*
 * Reads lists of ReportPayload stored as JSON array strings in named preference stores and returns
 * them as maps from entry key to list. loadAll parses every stored entry whose key
 * ReporterRegistry knows, and loadFromPrefs reads one entry by key. loadMerged loads from two
 * stores, either fully or by one key built from key and type, and joins the results with
 * mergeMaps.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

public class PreferenceCacheLoader {
    public static Map<String, List<ReportPayload>> loadAll(Context context, String prefsName) {
        if (context == null)
            return null;
        // retainAllowed removes entries from this map in place, so only keys the registry lists
        // reach parseAll.
        Map<String, ?> all = PrefsStore.getPrefs(context, prefsName).getAll();
        retainAllowed(all);
        return parseAll(all);
    }

    public static Map<String, List<ReportPayload>> loadMerged(Context context, String key, String type) {
        boolean isDefault = StringDecoder._se_v1("").intern().equals(type);
        String secondaryName = StringDecoder._se_v1("").intern();
        String primaryName = StringDecoder._se_v1("").intern();
        // Without a usable key every entry of both stores is loaded
        if (isDefault || TextUtils.isEmpty(key)) {
            Logger2.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return mergeMaps(loadAll(context, primaryName), loadAll(context, secondaryName));
        }
        String entryKey = KeyUtil.buildKey(key, type);
        // The primary store is passed first, so for a shared key its payloads come before the
        // secondary store's.
        return mergeMaps(loadFromPrefs(context, primaryName, entryKey), loadFromPrefs(context, secondaryName, entryKey));
    }

    public static Map<String, List<ReportPayload>> mergeMaps(Map<String, List<ReportPayload>> first, Map<String, List<ReportPayload>> second) {
        String entryKey;
        if (first.size() == 0 && second.size() == 0)
            return new HashMap<>();
        if (first.size() == 0)
            return second;
        if (second.size() == 0)
            return first;
        Map<String, List<ReportPayload>> merged = new HashMap<String, List<ReportPayload>>(second);
        for (Map.Entry<String, List<ReportPayload>> entry : first.entrySet()) {
            entryKey = entry.getKey();
            List<ReportPayload> list = entry.getValue();
            List<ReportPayload> other = second.get(entryKey);
            if (other != null)
                list.addAll(other);
            merged.put(entryKey, list);
        }
        return merged;
    }

    public static void parseEntries(String key, String json, Map<String, List<ReportPayload>> target) {
        String tag = StringDecoder._se_v1("").intern();
        List<ReportPayload> payloads = new ArrayList<>();
        JSONArray array;
        try {
            if (TextUtils.isEmpty(json))
                return;
            array = new JSONArray(json);
        } catch (JSONException e) {
            Logger2.warn(tag, StringDecoder._se_v1("").intern());
            return;
        }
        // Empty input, unparsable JSON or an empty array leave target untouched, so the key gets
        // no entry.
        if (array.length() == 0)
            return;
        // Entries that fail to parse are skipped, the rest are kept
        for (int i = 0; i < array.length(); i++) {
            ReportPayload payload = new ReportPayload();
            try {
                payload.fromJson(array.getJSONObject(i));
                payloads.add(payload);
            } catch (JSONException e) {
                Logger2.warn(tag, StringDecoder._se_v1("").intern());
            }
        }
        // Stored even when every element failed, giving an empty list, and it replaces any list
        // already held for the key.
        target.put(key, payloads);
    }

    public static void retainAllowed(Map<String, ?> map) {
        Iterator<? extends Map.Entry<String, ?>> iterator = map.entrySet().iterator();
        Set<String> set = KeyUtil.toKeySet(ReporterRegistry.getInstance().getKeys());
        while (iterator.hasNext()) {
            if (!set.contains(((Map.Entry)iterator.next()).getKey()))
                iterator.remove();
        }
    }

    public static Map<String, List<ReportPayload>> loadFromPrefs(Context context, String prefsName, String key) {
        // A missing key reads as the empty default, which parseEntries skips, so the result map is
        // empty.
        String json = PrefsStore.getString(context, prefsName, key, "");
        HashMap<String, List<ReportPayload>> result = new HashMap<>();
        parseEntries(key, json, result);
        return result;
    }

    public static Map<String, List<ReportPayload>> parseAll(Map<String, ?> map) {
        HashMap<String, List<ReportPayload>> result = new HashMap<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            // Values of any other type held in the preferences are skipped.
            if (entry.getValue() instanceof String)
                parseEntries(key, (String)entry.getValue(), result);
        }
        return result;
    }
}
