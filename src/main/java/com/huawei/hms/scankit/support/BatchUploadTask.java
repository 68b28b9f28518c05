/*
 * Turns one batch of report records into a UTF-8 JSON body and queues it on the network executor
 * as an UploadTask. The caller builds the task with the module, slot, target URL, records and
 * batch id, then calls execute once. The uploaded count in ReportConfigStore is raised before the
 * send is queued.
 */
package com.huawei.hms.scankit.support;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONException;

/**
 * One batch of records: the report body with its headers, sent by an {@link UploadTask}.
 */
final class BatchUploadTask {
    private final String module;
    private final String slot;
    private final String url;
    private final List<ReportPayload> records;
    private final String batchId;

    BatchUploadTask(String module, String slot, String url, List<ReportPayload> records, String batchId) {
        this.module = module;
        this.slot = slot;
        this.url = url;
        this.records = records;
        this.batchId = batchId;
    }

    void execute() {
        ReportBundle bundle = ResultFactory.buildResult(records, module, slot, batchId, batchId);
        byte[] body;
        try {
            body = bundle.toJson().toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            Logger2.warn("", e.getMessage());
            return;
        }
        // The count is raised only after the body is built, so a JSON failure above drops the
        // batch without touching it.
        ReportConfigStore.getInstance().addUploaded(module, slot, records.size());
        TaskExecutor.netExecutor.execute(new UploadTask(body, url, module, slot, batchId, records));
    }
}
