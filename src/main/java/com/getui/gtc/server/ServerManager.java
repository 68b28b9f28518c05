/*
 * Keeps two concurrent maps: a list of addresses per server type, and the index of the address in
 * use. addBuildInServerMap supplies the lists. updateConfigServerMap moves each index to the
 * address last confirmed in preferences. getServer reads the current address, switchServer steps
 * past a failed one, and confirmServer both selects and saves a working address.
 */
package com.getui.gtc.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.getui.gtc.base.GtcProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 各类服务器地址列表及当前使用的地址；请求失败时依次切换，列表用完后回到第一个并返回 false
 */
public final class ServerManager {

    private static final Map<String, List<String>> servers = new ConcurrentHashMap<>();
    private static final Map<String, Integer> current = new ConcurrentHashMap<>();

    private static SharedPreferences preferences() {
        return GtcProvider.context().getSharedPreferences(ServerManager.class.getName(), Context.MODE_PRIVATE);
    }

    public static void addBuildInServerMap(Map<String, List<String>> map) {
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            // Null or empty lists are ignored, so every stored list has at least one entry and
            // index 0 is valid; a type added again has its list replaced and its index reset to 0.
            if (entry.getValue() != null && !entry.getValue().isEmpty()) {
                // The list is copied so that later changes to the caller's list cannot shift the
                // indices.
                servers.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                current.put(entry.getKey(), 0);
            }
        }
    }

    /**
     * 使用上次确认可用的地址
     */
    public static void updateConfigServerMap() {
        SharedPreferences preferences = preferences();
        for (Map.Entry<String, List<String>> entry : servers.entrySet()) {
            // indexOf returns -1 when the saved address is missing or no longer in the list, and
            // the index is then left unchanged.
            int index = entry.getValue().indexOf(preferences.getString(entry.getKey(), null));
            if (index >= 0) {
                current.put(entry.getKey(), index);
            }
        }
    }

    public static String getServer(String type) {
        List<String> list = servers.get(type);
        Integer index = current.get(type);
        // Returns null for a type that was never added.
        return list != null && index != null ? list.get(index) : null;
    }

    /**
     * @param failed 请求失败的地址
     * @return 有下一个地址可试时为 true
     */
    public static synchronized boolean switchServer(String type, String failed) {
        List<String> list = servers.get(type);
        Integer index = current.get(type);
        if (list == null || index == null) {
            return false;
        }
        // If another caller already moved past the failed address, the current one is still
        // untried, so true is returned without moving.
        if (!TextUtils.equals(list.get(index), failed)) {
            return true;
        }
        // With 3 addresses and index 2 failing, the index goes back to 0 and false says the list
        // is used up; with index 1 failing, it moves to 2 and returns true.
        if (index + 1 >= list.size()) {
            current.put(type, 0);
            return false;
        }
        current.put(type, index + 1);
        return true;
    }

    public static void confirmServer(String type, String server) {
        List<String> list = servers.get(type);
        if (list != null && list.contains(server)) {
            // The in-memory index changes at once, and the saved address lets
            // updateConfigServerMap restore the choice in a later run.
            current.put(type, list.indexOf(server));
            preferences().edit().putString(type, server).commit();
        }
    }
}
