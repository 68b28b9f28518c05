/*
 * Holds everything needed to send one GRS request: the server URL, its index, the GrsQueryManager
 * to notify, the context, service name, base info and key-value store. All fields are final.
 * toTask copies them into a GrsRequestTask, the Callable that actually performs the call.
 * grsBaseInfo has no getter and reaches the task only this way.
 */
package com.huawei.hms.framework.network.grs.g;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.e.KeyValueStore;
import com.huawei.hms.framework.network.grs.query.GrsQueryManager;
import com.huawei.hms.framework.network.grs.query.GrsResponse;

import java.util.concurrent.Callable;

/**
 * The request to one GRS server URL: what the task needs to send it and to hand the result back.
 */
public class GrsRequest {
    private final String url;
    /**
     * Position of this URL in the caller's list; the task copies it onto the response as its URL
     * index.
     */
    private final int index;
    /**
     * May be null; the task checks it before reading the ETag and before delivering the response.
     */
    private final GrsQueryManager callback;
    private final Context context;
    private final String serviceName;
    private final GrsBaseInfo grsBaseInfo;
    private final KeyValueStore store;

    public GrsRequest(String url, int index, GrsQueryManager callback, Context context, String serviceName,
            GrsBaseInfo grsBaseInfo, KeyValueStore store) {
        this.url = url;
        this.index = index;
        this.callback = callback;
        this.context = context;
        this.serviceName = serviceName;
        this.grsBaseInfo = grsBaseInfo;
        this.store = store;
    }

    public Context getContext() {
        return context;
    }

    public GrsQueryManager getCallback() {
        return callback;
    }

    public String getUrl() {
        return url;
    }

    public int getIndex() {
        return index;
    }

    public String getServiceName() {
        return serviceName;
    }

    public KeyValueStore getStore() {
        return store;
    }

    /**
     * Each call builds a new task, so submitting two tasks from one request sends two network
     * calls.
     */
    public Callable<GrsResponse> toTask() {
        return new GrsRequestTask(url, index, callback, context, serviceName, grsBaseInfo, store);
    }
}
