/*
 * Starts as a copy of the reporter's infoMap in its insertion order, so later puts add to or
 * override those values without touching the reporter's own map.
 */
package com.huawei.hms.scankit.support;

import java.util.LinkedHashMap;

/**
 * A report's values, starting with the app and device information of its reporter.
 */
final class ReportMap extends LinkedHashMap<String, String> {
    ReportMap(AppInfoCollector reporter) {
        putAll(reporter.infoMap);
    }
}
