/*
 * Background task that posts a byte payload to a URL, with headers built from the channel, app id
 * and label. Any response code other than 200 hands the event list to a ScanDataUploader on the
 * disk executor. A 200 only produces a formatted log line.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.scankit.support.AnalyticsLog;

import java.util.List;
import java.util.Map;

public class UploadTask implements BackgroundTask {
    public String appId;
    public byte[] data;
    public List<ReportPayload> events;
    public String label;
    public String channel;
    public String url;

    public UploadTask(byte[] data, String url, String channel, String appId, String label, List<ReportPayload> events) {
        // The clone means later changes to the caller's array do not alter the upload; a null
        // array throws NullPointerException here. The events list is kept by reference.
        this.data = (byte[]) data.clone();
        this.url = url;
        this.channel = channel;
        this.appId = appId;
        this.label = label;
        this.events = events;
    }

    private Map<String, String> buildHeaders() {
        return ResultFactory.buildHeaders(this.channel, this.appId, this.label);
    }

    private void saveForRetry() {
        // The retry is built from the event list, not from the bytes that were posted.
        ScanDataUploader retryTask = new ScanDataUploader(this.events, this.appId, this.label, this.channel);
        TaskExecutor.diskExecutor.execute(retryTask);
    }

    @Override
    public void run() {
        String tag = H299b8be0._se_v1("").intern();
        AnalyticsLog.info(tag, H299b8be0._se_v1("").intern());
        Map<String, String> headers = buildHeaders();
        int responseCode = HttpHelper.postData(this.url, this.data, headers, H299b8be0._se_v1("").intern()).getCode();
        // Every other status, including other 2xx codes, takes the retry path.
        if (responseCode != 200) {
            saveForRetry();
        } else {
            AnalyticsLog.verboseFormat(tag, LogMessageBuilder.of(H299b8be0._se_v1("").intern()).append(this.label).toString(), this.appId, this.channel, Integer.valueOf(responseCode));
        }
    }
}
