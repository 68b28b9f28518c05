/*
 * Stores a batch of report events in preferences as a JSON array, merged with any batch already
 * cached under the same app and channel key. run drops the batch if the cache file or the
 * serialized payload exceeds its configured limit. persist records the batch key only after the
 * payload is written.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ScanDataUploader implements BackgroundTask {
    public List<ReportPayload> events;

    public String appId;

    public String label;

    public String channel;

//Constructor
    public ScanDataUploader(List<ReportPayload> events, String appId, String label, String channel) {
        this.appId = appId;
        this.label = label;
        this.channel = channel;
        this.events = events;
    }

    // Saves the record key of this batch
    private void persist() {
        // Unlike the storage key in run, this key also includes the label.
        String[] keys = {KeyUtil.buildRecordKey(appId, channel, label)};
        PrefsStore.saveKeys(AppContext.getContext(), StringDecoder._se_v1("").intern(), keys);
    }

    @Override
    public void run() {
        List<ReportPayload> list = this.events;
        String tag = StringDecoder._se_v1("").intern();
        // With no events, run only logs, and storage is left untouched.
        if (list == null || list.size() == 0) {
            Logger2.info(tag, StringDecoder._se_v1("").intern());
            return;
        }
        // limits are configured in megabytes
        int limit = AppContext.getCacheLimitMb() * 1048576;
        Context context = AppContext.getContext();
        String fileName = StringDecoder._se_v1("").intern();
        StringBuilder sb;
        // If the cache file is over the limit, this batch is dropped and only logged with its
        // label.
        if (RuntimeChecks.isFileOversized(context, fileName, limit)) {
            sb = LogMessageBuilder.of(StringDecoder._se_v1("").intern());
            sb.append(this.label);
            Logger2.error(tag, sb.toString());
            return;
        }
        String key = KeyUtil.buildKey(this.appId, this.channel);
        // Earlier cached events are appended, so the write below replaces the old value with the
        // merged list.
        List<ReportPayload> cached = (List<ReportPayload>) PreferenceCacheLoader.loadFromPrefs(AppContext.getContext(), fileName, key).get(key);
        if (cached != null && cached.size() != 0) {
            this.events.addAll(cached);
        }
        JSONArray jsonArray = new JSONArray();
        for (ReportPayload reportPayload : this.events) {
            try {
                // Events that fail to serialize are logged and skipped; the rest are still stored.
                jsonArray.put(reportPayload.toJson());
            } catch (JSONException e) {
                Logger2.error(tag, StringDecoder._se_v1("").intern());
            }
        }
        String payload = jsonArray.toString();
        int maxPayload = AppContext.getPayloadLimitMb() * 1048576;
        // The character count is compared with a byte-based limit, so 1 MB allows 1048576
        // characters. On overflow, events becomes null and nothing is written.
        if (payload.length() > maxPayload) {
            Logger2.error(tag, StringDecoder._se_v1("").intern());
            this.events = null;
            return;
        }
        sb = LogMessageBuilder.of(StringDecoder._se_v1("").intern());
        sb.append(this.label);
        Logger2.info(tag, sb.toString());
        PrefsStore.putString(AppContext.getContext(), fileName, key, payload);
        persist();
    }
}
