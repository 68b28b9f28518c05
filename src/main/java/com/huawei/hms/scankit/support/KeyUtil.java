/*
 * Builds the string keys under which report slots and records are stored. getKeyName names a slot,
 * buildKey and buildRecordKey join parts with one separator, and toKeySet expands modules into all
 * their slot keys.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;
import java.util.Set;

/**
 * Names of the report slots and keys of the stores.
 */
public final class KeyUtil {
    private KeyUtil() {
    }

    // Slot of an event type: 0 and 1 the two report slots, 2 and 3 the other two.
    public static String getKeyName(int eventType) {
        String[] names = {StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()};
        // Types outside 0 to 3 give an empty string.
        return eventType >= 0 && eventType < names.length ? names[eventType] : "";
    }

    // Events of the given kind carry only the hour they happened in.
    public static long adjustTime(String key, long time) {
        // Floors the time to a multiple of 3,600,000 ms, so 7,300,000 becomes 7,200,000; key does
        // not affect the result.
        return time - time % 3600000L;
    }

    public static String buildKey(String first, String second) {
        return first + StringDecoder._se_v1("").intern() + second;
    }

    public static String buildRecordKey(String first, String second, String third) {
        // Gives first + separator + second + separator + third.
        return buildKey(buildKey(first, second), third);
    }

    // Store keys of the report slots of the given modules.
    public static Set<String> toKeySet(Set<String> modules) {
        Set<String> keys = new HashSet<>();
        for (String module : modules) {
            // Four keys per module, one per slot. The set drops duplicates, and an empty module
            // set gives an empty set.
            for (int type = 0; type < 4; type++) {
                keys.add(buildKey(module, getKeyName(type)));
            }
        }
        return keys;
    }
}
