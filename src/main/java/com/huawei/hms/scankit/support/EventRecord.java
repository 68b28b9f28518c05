package com.huawei.hms.scankit.support;

import android.content.Context;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.scankit.support.J;
import com.huawei.hms.scankit.support.T;
import com.huawei.hms.scankit.support.a;
import com.huawei.hms.scankit.support.b;
import com.huawei.hms.scankit.support.ba;
import com.huawei.hms.scankit.support.c;
import com.huawei.hms.scankit.support.ca;
import com.huawei.hms.scankit.support.d;
import com.huawei.hms.scankit.support.i;
import com.huawei.hms.scankit.support.k;
import com.huawei.hms.scankit.support.n;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventRecord implements i {
    public String appId;
    public Context context;
    public String group;
    public JSONObject payload;
    public String time;
    public String type;
    public String code;
    public Boolean sessionActive;

    public EventRecord(String type, JSONObject payload, String group, String appId, long time) {
        this.context = b.a();
        this.type = type;
        this.payload = payload;
        this.group = group;
        this.appId = appId;
        this.time = String.valueOf(time);
        if (a.g(group, H299b8be0._se_v1("").intern())) {
            ca session = ba.a().a(group, time);
            this.code = session.a();
            this.sessionActive = session.b();
        }
    }

    @Override
    public void run() {
        String tag = H299b8be0._se_v1("").intern();
        T.b(tag, H299b8be0._se_v1("").intern());
        int maxSizeMb = b.h();
        int maxCount = c.n(this.group, this.appId);
        Context context = this.context;
        String prefsName = H299b8be0._se_v1("").intern();
        if (k.a(context, prefsName, maxSizeMb * 1048576)) {
            T.b(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            d.a().a("", H299b8be0._se_v1("").intern());
            return;
        }
        J reportPayload = new J();
        reportPayload.b(this.type);
        reportPayload.c(this.payload.toString());
        reportPayload.a(this.appId);
        reportPayload.d(this.time);
        reportPayload.e(this.code);
        Boolean active = this.sessionActive;
        reportPayload.f(active == null ? null : String.valueOf(active));
        JSONObject encryptedJson;
        try {
            encryptedJson = reportPayload.d();
        } catch (JSONException e) {
            T.c(tag, H299b8be0._se_v1("").intern());
            return;
        }
        String key = n.a(this.group, this.appId);
        String stored = PrefsStore.getString(this.context, prefsName, key, "");
        JSONArray events;
        try {
            events = new JSONArray(stored);
        } catch (JSONException e) {
            T.b(tag, H299b8be0._se_v1("").intern());
            events = new JSONArray();
        }
        events.put(encryptedJson);
        PrefsStore.putString(this.context, prefsName, key, events.toString());
        if (events.toString().length() > maxCount * 1024) {
            d.a().a(this.group, this.appId);
        }
    }
}
