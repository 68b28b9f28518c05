package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.scankit.support.J;
import com.huawei.hms.scankit.support.Oa;
import com.huawei.hms.scankit.support.T;
import com.huawei.hms.scankit.support.W;
import com.huawei.hms.scankit.support.h;
import com.huawei.hms.scankit.support.i;
import com.huawei.hms.scankit.support.j;
import com.huawei.hms.scankit.support.ka;

import java.util.List;
import java.util.Map;

public class UploadTask implements i {
    public String appId;
    public byte[] data;
    public List<J> events;
    public String label;
    public String channel;
    public String url;

    public UploadTask(byte[] data, String url, String channel, String appId, String label, List<J> events) {
        this.data = (byte[]) data.clone();
        this.url = url;
        this.channel = channel;
        this.appId = appId;
        this.label = label;
        this.events = events;
    }

    private Map<String, String> buildHeaders() {
        return ka.c(this.channel, this.appId, this.label);
    }

    private void saveForRetry() {
        h retryTask = new h(this.events, this.channel, this.label, this.appId);
        j.a.a(retryTask);
    }

    @Override
    public void run() {
        String tag = H299b8be0._se_v1("").intern();
        T.b(tag, H299b8be0._se_v1("").intern());
        Map<String, String> headers = buildHeaders();
        int responseCode = W.a(this.url, this.data, headers, H299b8be0._se_v1("").intern()).a();
        if (responseCode != 200) {
            saveForRetry();
        } else {
            T.a(tag, Oa.a(H299b8be0._se_v1("").intern()).append(this.label).toString(), this.appId, this.channel, Integer.valueOf(responseCode));
        }
    }
}
