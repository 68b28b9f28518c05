/*
 * Builds one analytics event and, when run as a background task, appends its encrypted JSON form
 * to a list kept in a preference store under a key made from the group and app id. Session id and
 * session-active flag are captured once, at construction, and only when ReportFacade reports the
 * group active. Otherwise both fields stay null. If the store file is already over the cache
 * limit, the event is not written and the scheduler is asked to enqueue instead. After a write, a
 * list grown past the per-group size limit triggers RecordScheduler to enqueue that group and app.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.H299b8be0;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventRecord implements BackgroundTask {
    public String appId;
    public Context context;
    public String group;
    public JSONObject payload;
    public String time;
    public String type;
    public String code;
    /**
     * Null unless the constructor's isActive check passed; run() then passes a null extra rather
     * than the text "null".
     */
    public Boolean sessionActive;

    public EventRecord(String type, JSONObject payload, String group, String appId, long time) {
        this.context = AppContext.getContext();
        this.type = type;
        this.payload = payload;
        this.group = group;
        this.appId = appId;
        // Kept as decimal text because ReportPayload.setTime takes a string.
        this.time = String.valueOf(time);
        // When this check fails, code and sessionActive are never assigned, so the session lookup
        // at construction is the only point where they are set.
        if (ReportFacade.isActive(group, H299b8be0._se_v1("").intern())) {
            SessionTracker session = ReporterRegistry.getInstance().getSession(group, time);
            this.code = session.getSessionId();
            this.sessionActive = session.isSessionActive();
        }
    }

    @Override
    public void run() {
        String tag = H299b8be0._se_v1("").intern();
        AnalyticsLog.info(tag, H299b8be0._se_v1("").intern());
        int maxSizeMb = AppContext.getCacheLimitMb();
        int maxCount = ReportFacade.getMaxCount(this.group, this.appId);
        Context context = this.context;
        String prefsName = H299b8be0._se_v1("").intern();
        // The limit is in megabytes, converted to bytes here. For example, a limit of 5 gives 5 ×
        // 1048576 = 5,242,880 bytes.
        if (RuntimeChecks.isFileOversized(context, prefsName, maxSizeMb * 1048576)) {
            AnalyticsLog.info(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            // The current event is dropped on this path; the call passes an empty first argument
            // instead of this.group.
            RecordScheduler.getInstance().enqueueRecord("", H299b8be0._se_v1("").intern(), AppContext.getSessionKey());
            return;
        }
        ReportPayload reportPayload = new ReportPayload();
        reportPayload.setType(this.type);
        reportPayload.setPayload(this.payload.toString());
        reportPayload.setId(this.appId);
        reportPayload.setTime(this.time);
        reportPayload.setCode(this.code);
        Boolean active = this.sessionActive;
        reportPayload.setExtra(active == null ? null : String.valueOf(active));
        JSONObject encryptedJson;
        try {
            encryptedJson = reportPayload.toEncryptedJson();
        } catch (JSONException e) {
            // A serialization failure drops the event with a warning; nothing is written.
            AnalyticsLog.warn(tag, H299b8be0._se_v1("").intern());
            return;
        }
        String key = KeyUtil.buildKey(this.group, this.appId);
        // Text that does not parse as a JSON array, including the empty default for a missing key,
        // is replaced by a fresh array below. Any unparsable content under that key is overwritten
        // by the put at the end.
        String stored = PrefsStore.getString(this.context, prefsName, key, "");
        JSONArray events;
        try {
            events = new JSONArray(stored);
        } catch (JSONException e) {
            AnalyticsLog.info(tag, H299b8be0._se_v1("").intern());
            events = new JSONArray();
        }
        events.put(encryptedJson);
        PrefsStore.putString(this.context, prefsName, key, events.toString());
        // The threshold compares character count against maxCount kilobytes. For example, with
        // maxCount 10, a flush is requested once the stored list text exceeds 10,240 characters,
        // including the event just added.
        if (events.toString().length() > maxCount * 1024) {
            RecordScheduler.getInstance().enqueueRecord(this.group, this.appId, AppContext.getSessionKey());
        }
    }
}
