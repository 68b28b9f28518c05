/*
 * Entry point for the trackers. init passes the context on to RecordScheduler, and the dispatch
 * methods pass codes and events to it, with KeyUtil.getKeyName turning each event type into a slot
 * name.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Hands the events and report requests of the trackers to the report manager.
 */
public final class ReportDispatcher {
    private static final ReportDispatcher INSTANCE = new ReportDispatcher();

    private ReportDispatcher() {
    }

    public static ReportDispatcher getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        RecordScheduler.getInstance().init(context);
    }

    // Sends the stored records of an event type's slot now; -1 for both report slots.
    public void dispatchCode(String module, int code) {
        // -1 checks slot 0 and then slot 1, each under its own 30-second limit in reportIfDue.
        if (code == -1) {
            RecordScheduler.getInstance().reportIfDue(module, KeyUtil.getKeyName(0));
            RecordScheduler.getInstance().reportIfDue(module, KeyUtil.getKeyName(1));
        } else {
            RecordScheduler.getInstance().reportIfDue(module, KeyUtil.getKeyName(code));
        }
    }

    public void dispatchEvent(String module, int event, String value, LinkedHashMap<String, String> content) {
        // A null content map becomes an empty JSON object, so the queued event always carries a
        // detail object.
        JSONObject detail = content == null ? new JSONObject() : new JSONObject(content);
        RecordScheduler.getInstance().enqueueEvent(module, event, value, detail);
    }
}
