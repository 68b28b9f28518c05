/*
 * Exposes ReportUtils' move, size check and upload under the names moveFiles, isFileAvailable and
 * sendRecords; each passes its arguments on unchanged.
 */
package com.xiaomi.push;

import android.content.Context;

import java.util.List;

/**
 * {@link ReportUtils} under the names the count storage uses.
 */
public class StatsFileManager extends ReportUtils {
    public static void moveFiles(Context context, String sourceName, String targetName) {
        prepareFiles(context, sourceName, targetName);
    }

    public static boolean isFileAvailable(Context context, String path) {
        return isFileWritable(context, path);
    }

    public static void sendRecords(Context context, List<String> records) {
        uploadMessages(context, records);
    }
}
