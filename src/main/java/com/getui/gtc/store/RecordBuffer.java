/*
 * Stores long values per type in private preferences keyed by the type number, and loads the
 * report time into a volatile field at construction.
 */
package com.getui.gtc.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按类型保存的时间记录
 */
public final class RecordBuffer {

    public static final int TYPE_REPORT_TIME = 15;

    private final SharedPreferences preferences;
    public volatile long lastReportTime;

    public RecordBuffer(Context context) {
        preferences = context.getSharedPreferences(RecordBuffer.class.getName(), Context.MODE_PRIVATE);
        lastReportTime = preferences.getLong(String.valueOf(TYPE_REPORT_TIME), 0);
    }

    /**
     * Writes to storage only and leaves lastReportTime unchanged; returns whether the synchronous
     * commit succeeded.
     */
    public boolean tryRecord(int type, long value) {
        return preferences.edit().putLong(String.valueOf(type), value).commit();
    }
}
