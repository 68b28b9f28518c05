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
public class a {
    private final String a;
    private final int b;
    private final GrsQueryManager c;
    private final Context d;
    private final String e;
    private final GrsBaseInfo f;
    private final KeyValueStore g;

    public a(String url, int index, GrsQueryManager callback, Context context, String serviceName,
            GrsBaseInfo grsBaseInfo, KeyValueStore store) {
        this.a = url;
        this.b = index;
        this.c = callback;
        this.d = context;
        this.e = serviceName;
        this.f = grsBaseInfo;
        this.g = store;
    }

    public Context a() {
        return d;
    }

    public GrsQueryManager b() {
        return c;
    }

    public String c() {
        return a;
    }

    public int d() {
        return b;
    }

    public String e() {
        return e;
    }

    public KeyValueStore f() {
        return g;
    }

    public Callable<GrsResponse> g() {
        return new f(a, b, c, d, e, f, g);
    }
}
