package com.huawei.hms.framework.network.grs.e;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.query.d;
import com.huawei.hms.framework.network.grs.query.g;
import com.huawei.hms.framework.network.grs.util.e;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps GRS server responses per GrsParasKey, in memory and in a key-value store,
 * together with their expiry times.
 */
public class a {
    private static final String e_3 = "";
    private static final Map<String, Map<String, Map<String, String>>> f = new ConcurrentHashMap(16);
    private final Map<String, Long> a_4 = new ConcurrentHashMap(16);
    private final c b;
    private final c c;
    private final g d;

    public a(c keyValueStore, c keyValueStore2, g grsQueryManager2) {
        this.c = keyValueStore2;
        this.b = keyValueStore;
        this.d = grsQueryManager2;
        grsQueryManager2.a(this);
    }

    // Reports the state of the cached entry and starts a background query when it is about to expire.
    private void a(GrsBaseInfo grsBaseInfo, b urlResolver, Context context, String str) {
        String grsParasKey = grsBaseInfo.getGrsParasKey(true, true, context);
        Long expireTime = this.a_4.get(grsParasKey);
        if (e.a(expireTime)) {
            urlResolver.a(2);
            return;
        }
        if (e.a(expireTime, 300000L)) {
            g grsQueryManager2 = this.d;
            com.huawei.hms.framework.network.grs.g.j.c serviceReport = new com.huawei.hms.framework.network.grs.g.j.c(grsBaseInfo, context);
            grsQueryManager2.a(serviceReport, null, str, this.c, -1);
        }
        urlResolver.a(1);
    }

    // Starts a background query when the entry stored under the given key is about to expire.
    private void a(GrsBaseInfo grsBaseInfo, String str, Context context) {
        if (e.a(this.a_4.get(str), 300000L)) {
            g grsQueryManager2 = this.d;
            com.huawei.hms.framework.network.grs.g.j.c serviceReport = new com.huawei.hms.framework.network.grs.g.j.c(grsBaseInfo, context);
            grsQueryManager2.a(serviceReport, null, null, this.c, -1);
        }
    }

    public c a() {
        return this.b;
    }

    public c c() {
        return this.c;
    }

    public Map<String, String> a(GrsBaseInfo grsBaseInfo, String str, b urlResolver, Context context) {
        String grsParasKey = grsBaseInfo.getGrsParasKey(true, true, context);
        Map<String, Map<String, String>> map = f.get(grsParasKey);
        if (map != null && !map.isEmpty()) {
            a(grsBaseInfo, urlResolver, context, str);
            return map.get(str);
        }
        Logger.i(e_3, StringDecoder._se_v1("").intern() + f.size());
        return new HashMap();
    }

    public void a(GrsBaseInfo grsBaseInfo, Context context) {
        String grsParasKey = grsBaseInfo.getGrsParasKey(true, true, context);
        c keyValueStore = this.b;
        String suffix = StringDecoder._se_v1("").intern();
        keyValueStore.b(grsParasKey + suffix, StringDecoder._se_v1("").intern());
        this.a_4.remove(grsParasKey + suffix);
        f.remove(grsParasKey);
        Logger.i(e_3, StringDecoder._se_v1("").intern() + f.size());
        this.d.a(grsParasKey);
    }

    public void a(GrsBaseInfo grsBaseInfo, d grsResponse, Context context, com.huawei.hms.framework.network.grs.g.j.c serviceReport) {
        if (grsResponse.f() == 2) {
            Logger.w(e_3, "");
            return;
        }
        if (serviceReport.d().size() == 0) {
            String grsParasKey = grsBaseInfo.getGrsParasKey(true, true, context);
            if (!grsResponse.m()) {
                this.b.b(grsParasKey, grsResponse.j());
                f.put(grsParasKey, com.huawei.hms.framework.network.grs.a.a(grsResponse.j()));
            } else {
                String cachedResponse = this.b.a(grsParasKey, "");
                f.put(grsParasKey, com.huawei.hms.framework.network.grs.a.a(cachedResponse));
            }
            if (!TextUtils.isEmpty(grsResponse.e())) {
                this.b.b(grsParasKey + StringDecoder._se_v1("").intern(), grsResponse.e());
            }
            this.b.b(grsParasKey + StringDecoder._se_v1("").intern(), grsResponse.a());
            this.a_4.put(grsParasKey, Long.valueOf(Long.parseLong(grsResponse.a())));
        } else {
            this.b.b("", grsResponse.j());
            this.b.b("", grsResponse.a());
        }
        Logger.i(e_3, "" + f.size());
    }

    public g b() {
        return this.d;
    }

    public void b(GrsBaseInfo grsBaseInfo, Context context) {
        String grsParasKey = grsBaseInfo.getGrsParasKey(true, true, context);
        String cachedResponse = this.b.a(grsParasKey, "");
        String expireValue = this.b.a(grsParasKey + StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        long expireTime = 0;
        if (!TextUtils.isEmpty(expireValue) && expireValue.matches(StringDecoder._se_v1("").intern())) {
            try {
                expireTime = Long.parseLong(expireValue);
            } catch (NumberFormatException e) {
                Logger.w(e_3, StringDecoder._se_v1("").intern(), e);
            }
        }
        f.put(grsParasKey, com.huawei.hms.framework.network.grs.a.a(cachedResponse));
        Logger.i(e_3, StringDecoder._se_v1("").intern() + f.size());
        this.a_4.put(grsParasKey, Long.valueOf(expireTime));
        a(grsBaseInfo, grsParasKey, context);
    }
}
