/*
 * Holds report records with their type, category and server address, and uploads them. upload
 * either sends the whole list under the type, or, for one particular category, first sorts records
 * by id into four groups sent under separate keys. sendInBatches cuts each list into chunks of at
 * most 500, drops expired records, and starts one BatchUploadTask for each chunk that still has
 * records.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ReportBatcher {
    public String category;
    public List<ReportPayload> records;
    public String serverUrl;
    public String type;

    public ReportBatcher(List<ReportPayload> records, String type, String category, String serverUrl) {
        this.records = records;
        this.type = type;
        this.category = category;
        this.serverUrl = serverUrl;
    }

    // Uploads the records in chunks of 500, skipping expired ones.
    private void sendInBatches(List<ReportPayload> list, String key, String group) {
        if (list.isEmpty()) {
            return;
        }
        // The chunk count is size / 500 + 1, e.g. 1200 records give 3 chunks covering 0-500,
        // 500-1000 and 1000-1200.
        int batchCount = (list.size() / 500) + 1;
        for (int i = 0; i < batchCount; i++) {
            List<ReportPayload> batch = list.subList(i * 500, Math.min(list.size(), (i + 1) * 500));
            String batchId = UUID.randomUUID().toString().replace(H299b8be0._se_v1("").intern(), "");
            long currentTimeMillis = System.currentTimeMillis();
            // The value from ReportFacade.getPriority is multiplied by the milliseconds in a day,
            // e.g. 7 gives 604,800,000, and is passed to the expiry check as the allowed age.
            long priority = ((long) ReportFacade.getPriority(group, key)) * 24 * 60 * 60 * 1000;
            ArrayList validRecords = new ArrayList();
            for (ReportPayload reportPayload : batch) {
                // Each record's time is checked against one timestamp taken per chunk, so all
                // records in a chunk use the same reference time.
                if (!RuntimeChecks.isExpired(reportPayload.getTime(), currentTimeMillis, priority)) {
                    validRecords.add(reportPayload);
                }
            }
            if (validRecords.size() > 0) {
                // Each chunk gets its own random id and its own task, so chunks upload
                // independently of each other.
                new BatchUploadTask(group, key, this.serverUrl, validRecords, batchId).execute();
            } else {
                Logger2.info(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            }
        }
    }

    public void upload() {
        if (H299b8be0._se_v1("").intern().equals(this.category)) {
            ArrayList fourthGroup = new ArrayList();
            ArrayList thirdGroup = new ArrayList();
            ArrayList secondGroup = new ArrayList();
            ArrayList firstGroup = new ArrayList();
            for (ReportPayload reportPayload : this.records) {
                String id = reportPayload.getId();
                // Records with a null or empty id go to the first group along with one explicit
                // id; ids matching none of the four constants are not uploaded on this path.
                if (TextUtils.isEmpty(id) || H299b8be0._se_v1("").intern().equals(id)) {
                    firstGroup.add(reportPayload);
                } else if (H299b8be0._se_v1("").intern().equals(id)) {
                    secondGroup.add(reportPayload);
                } else if (H299b8be0._se_v1("").intern().equals(id)) {
                    thirdGroup.add(reportPayload);
                } else if (H299b8be0._se_v1("").intern().equals(id)) {
                    fourthGroup.add(reportPayload);
                }
            }
            sendInBatches(firstGroup, H299b8be0._se_v1("").intern(), this.category);
            sendInBatches(secondGroup, H299b8be0._se_v1("").intern(), this.category);
            sendInBatches(thirdGroup, H299b8be0._se_v1("").intern(), this.category);
            sendInBatches(fourthGroup, H299b8be0._se_v1("").intern(), this.category);
            return;
        }
        // For any other category, the whole list is sent under the batcher's own type.
        sendInBatches(this.records, this.type, this.category);
    }
}
