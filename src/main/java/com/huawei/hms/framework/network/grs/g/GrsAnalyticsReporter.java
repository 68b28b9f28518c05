/*
 * Turns GrsResponse results into analytics events and sends them through HianalyticsHelper. report
 * chooses one main result and merges its fields into the event next to the start time. The
 * remaining results are appended as JSON objects to the caller's eventArray, which is then stored
 * on the event as one string. All of this work runs on the helper's report executor. toEventMap is
 * the shared conversion, and getEventMap exposes it.
 */
package com.huawei.hms.framework.network.grs.g;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.ExceptionCode;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.common.hianalytics.HianalyticsBaseData;
import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;
import com.huawei.hms.framework.network.grs.query.GrsResponse;
import com.huawei.hms.framework.network.grs.report.GrsHianalyticsData;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮助进行统计的工具类。
 */
public class GrsAnalyticsReporter {

    /**
     * Returns the same fields that report uses for one result, as a raw LinkedHashMap.
     */
    public static LinkedHashMap getEventMap(GrsResponse result){
        return toEventMap(result);
    }

    /**
     * 上报接口请求结果。第一个满足条件的结果（若没有，则取最后一个结果）作为主记录，其余结果放入过程事件点数组。
     *
     * @param results 接口请求结果列表。
     * @param startTime 上报的时间戳。
     * @param eventArray 过程事件点数组。
     * @param context 上下文。
     */
    public static void report(
        final ArrayList<GrsResponse> results, final long startTime, final JSONArray eventArray,
        final Context context) {
        // Nothing is reported for a null context, a null or empty results list, or when reporting
        // is disabled for the context.
        if (context == null || results == null || results.size() <= 0) {
            return;
        }
        boolean isEnableReport = HianalyticsHelper.getInstance().isEnableReport(context);
        if (!isEnableReport) {
            return;
        }
        // This runs after report returns. Both the results list and eventArray are modified on the
        // executor thread.
        HianalyticsHelper.getInstance().getReportExecutor().submit(new Runnable() {
            @Override
            public void run() {
                HianalyticsBaseData reportEventBean = new GrsHianalyticsData();
                reportEventBean.put(StringDecoder._se_v1("").intern(), startTime);

                boolean found = false;
                // iterator.remove takes the main result out of the list without a
                // ConcurrentModificationException, so it is not repeated in the process array.
                for (Iterator<GrsResponse> iterator = results.iterator(); iterator.hasNext();) {
                    GrsResponse result = iterator.next();
                    if (result.isOk() || result.isNotModified()) {
                        reportEventBean.put(toEventMap(result));
                        iterator.remove();
                        found = true;
                        break;
                    }
                }
                // When no result is OK or not-modified, the last one becomes the main record. For
                // example, [A fail, B fail] makes B the main record and puts A in the array. [A
                // fail, B ok, C fail] makes B main and appends A, then C.
                if (!found && results.size() > 0) {
                    GrsResponse result = results.get(results.size() - 1);
                    reportEventBean.put(toEventMap(result));
                    results.remove(result);
                }
                if (results.size() > 0) {
                    for (GrsResponse result : results) {
                        JSONObject jsonObject = new JSONObject(toEventMap(result));
                        eventArray.put(jsonObject);
                    }
                }

                // The array is attached only when non-empty. Entries the caller placed there
                // before calling are included.
                if (eventArray.length() > 0) {
                    String event = eventArray.toString();
                    reportEventBean.put(StringDecoder._se_v1("").intern(), event);
                }
                Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                    new JSONObject(reportEventBean.get()));
                HianalyticsHelper.getInstance().onEvent(reportEventBean.get(), StringDecoder._se_v1("").intern());
            }
        });
    }


    /**
     * 从请求结果中获取上报字段并返回map集合。
     *
     * @param result 请求结果。
     * @return 上报字段的LinkedHashMap。
     */
    private static LinkedHashMap<String, String> toEventMap(GrsResponse result) {
        // With an exception, the code field comes from ExceptionCode, the type field is the
        // exception's simple class name, and an anonymized message is added. Without one, the same
        // two fields hold the status code and the response error code. Max age, cached time and
        // request time are always added.
        LinkedHashMapPack map = new LinkedHashMapPack();
        Exception ex = result.getException();
        String typeKey = StringDecoder._se_v1("").intern();
        String codeKey = StringDecoder._se_v1("").intern();
        if (ex != null) {
            map.put(codeKey, ExceptionCode.getErrorCodeFromException(ex));
            map.put(typeKey, ex.getClass().getSimpleName());
            String exMsg = StringUtils.anonymizeMessage(ex.getMessage());
            map.put(StringDecoder._se_v1("").intern(), exMsg);
        } else {
            map.put(codeKey, result.getStatusCode());
            map.put(typeKey, result.getErrorCode());
        }
        String hostKey = StringDecoder._se_v1("").intern();
        try {
            // A null or malformed URL only logs a warning, and the host field is left out.
            map.put(hostKey, new URL(result.getUrl()).getHost());
        } catch (MalformedURLException mal) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), mal);
        }
        long maxAge = result.getMaxAge();
        map.put(StringDecoder._se_v1("").intern(), maxAge);
        long saveTime = result.getCachedTime();
        map.put(StringDecoder._se_v1("").intern(), saveTime);
        map.put("", result.getRequestTime());
        return map.getAll();
    }
}
