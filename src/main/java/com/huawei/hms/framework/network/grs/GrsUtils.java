/*
 * Extracts one service's key-to-URL map from the JSON of a route answer.
 */
package com.huawei.hms.framework.network.grs;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers over GRS answers.
 */
public class GrsUtils {

    /**
     * The URLs by key of one service in the services part of a GRS answer (empty when it is not there).
     */
    public static Map<String, String> toMap(String json, String serviceName) {
        Map<String, String> urls = ServiceUrlsParser.parse(json).get(serviceName);
        // A missing service becomes a fresh empty map, so callers can call get without a null
        // check.
        return urls == null ? new HashMap<String, String>() : urls;
    }
}
