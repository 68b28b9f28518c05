/*
 * Collects service names for a report and serializes them as a JSON object that holds one array.
 * toJson chooses the source: the names added through addServiceName when there are any, otherwise
 * the names AppInfoStore keeps for the context's package. Both builders return an empty string
 * when the put fails, and the package builder also does so when it has nothing to report.
 */
package com.huawei.hms.framework.network.grs.report;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.config.AppInfoStore;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report object.
 */
public class ServiceReport {

    /**
     * A HashSet drops duplicate names and keeps no fixed order, so the array order in the JSON can
     * differ between runs.
     */
    private final Set<String> serviceNames = new HashSet<String>();

    private final GrsBaseInfo baseInfo;

    private final Context context;

    public ServiceReport(GrsBaseInfo baseInfo, Context context) {
        this.baseInfo = baseInfo;
        this.context = context;
    }

    /**
     * Fallback source of names: an empty stored set yields an empty string, not an empty JSON
     * object.
     */
    private String buildPackageJson() {
        AppInfoStore appInfoStore = AppInfoStore.getInstance(context.getPackageName());
        Set<String> appInfoServiceNames = appInfoStore.getServiceNames();
        if (appInfoServiceNames.isEmpty()) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray appInfoServiceNamesJsonArray = new JSONArray();
        for (String serviceName : appInfoServiceNames) {
            appInfoServiceNamesJsonArray.put(serviceName);
        }
        try {
           jsonObject.put(StringDecoder._se_v1("").intern(), appInfoServiceNamesJsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
            jsonObject.toString());
        return jsonObject.toString();
    }

    private String buildServiceJson() {
        Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        JSONObject jsonObject = new JSONObject();
        JSONArray serviceNamesJsonArray = new JSONArray();

        // Reached only through toJson when at least one name has been added, so the array here is
        // never empty.
        for (String serviceName : serviceNames) {
            serviceNamesJsonArray.put(serviceName);
        }

        try {
            jsonObject.put(StringDecoder._se_v1("").intern(), serviceNamesJsonArray);
        } catch (JSONException e) {
            return "";
        }
        Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), jsonObject.toString());
        return jsonObject.toString();
    }

    public Context getContext() {
        return context;
    }

    public void addServiceName(String serviceName) {
        serviceNames.add(serviceName);
    }

    public GrsBaseInfo getBaseInfo() {
        return baseInfo;
    }

    /**
     * Example: after addServiceName("a") this returns an object whose single key maps to the array
     * ["a"]; if no names were added, it falls back to the package's stored names.
     */
    public String toJson() {
        if (serviceNames.size() == 0) {
            return buildPackageJson();
        }
        return buildServiceJson();
    }

    /**
     * Returns the backing set itself, so changes a caller makes show up in later toJson output.
     */
    public Set<String> getServiceNames() {
        return serviceNames;
    }
}
