// Stand-in for the analytics collector (a vendor service that can't be had): reporting is on,
// and each event is taken on the report executor and written to logcat under its event type.
package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class HianalyticsHelper {
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();
    private final ExecutorService reportExecutor = Executors.newSingleThreadExecutor();

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnableReport(Context context) {
        return context != null;
    }

    public ExecutorService getReportExecutor() {
        return reportExecutor;
    }

    public void onEvent(LinkedHashMap<String, String> data, String eventType) {
        Log.i(eventType, new JSONObject(data).toString());
    }
}
