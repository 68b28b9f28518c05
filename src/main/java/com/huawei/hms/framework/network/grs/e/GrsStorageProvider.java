package com.huawei.hms.framework.network.grs.e;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.query.GrsDispatcher;
import com.huawei.hms.framework.network.grs.query.GrsResponse;
import com.huawei.hms.framework.network.grs.report.ServiceReport;
import com.huawei.hms.framework.network.grs.util.ExpireUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps GRS server responses per GrsParasKey, in memory and in a key-value store,
 * together with their expiry times.
 */
public class GrsStorageProvider {
    private static final String e_3 = "";
    private static final Map<String, Map<String, Map<String, String>>> f = new ConcurrentHashMap(16);
    private final Map<String, Long> a_4 = new ConcurrentHashMap(16);
    private final KeyValueStore b;
    private final KeyValueStore c;
    private final GrsDispatcher d;

    public GrsStorageProvider(KeyValueStore keyValueStore, KeyValueStore keyValueStore2, GrsDispatcher grsDispatcher) {
        this.c = keyValueStore2;
        this.b = keyValueStore;
        this.d = grsDispatcher;
        grsDispatcher.setCallback(this);
    }

    // Reports the state of the cached entry and starts a background query when it is about to expire.
    private void a(GrsBaseInfo grsBaseInfo, b urlResolver, Context context, String str) {
        String grsParasKey = grsBaseInfo.getGrsParasKey(true, true, context);
        Long expireTime = this.a_4.get(grsParasKey);
        if (ExpireUtil.isExpired(expireTime)) {
            urlResolver.a(2);
            return;
        }
        if (ExpireUtil.isExpiredWithOffset(expireTime, 300000L)) {
            GrsDispatcher grsDispatcher = this.d;
            ServiceReport serviceReport = new ServiceReport(grsBaseInfo, context);
            grsDispatcher.queryAsync(serviceReport, null, str, this.c, -1);
        }
        urlResolver.a(1);
    }

    // Starts a background query when the entry stored under the given key is about to expire.
    private void a(GrsBaseInfo grsBaseInfo, String str, Context context) {
        if (ExpireUtil.isExpiredWithOffset(this.a_4.get(str), 300000L)) {
            GrsDispatcher grsDispatcher = this.d;
            ServiceReport serviceReport = new ServiceReport(grsBaseInfo, context);
            grsDispatcher.queryAsync(serviceReport, null, null, this.c, -1);
        }
    }

    public KeyValueStore getStore() {
        return this.b;
    }

    public KeyValueStore getCacheStore() {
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
        KeyValueStore keyValueStore = this.b;
        String suffix = StringDecoder._se_v1("").intern();
        keyValueStore.putString(grsParasKey + suffix, StringDecoder._se_v1("").intern());
        this.a_4.remove(grsParasKey);
        f.remove(grsParasKey);
        Logger.i(e_3, StringDecoder._se_v1("").intern() + f.size());
        this.d.removeCache(grsParasKey);
    }

    public void a(GrsBaseInfo grsBaseInfo, GrsResponse grsResponse, Context context, ServiceReport serviceReport) {
        if (grsResponse.getStatus() == 2) {
            Logger.w(e_3, "");
            return;
        }
        if (serviceReport.getServiceNames().size() == 0) {
            String grsParasKey = grsBaseInfo.getGrsParasKey(true, true, context);
            if (!grsResponse.isNotModified()) {
                this.b.putString(grsParasKey, grsResponse.getServerUrl());
                f.put(grsParasKey, com.huawei.hms.framework.network.grs.a.a(grsResponse.getServerUrl()));
            } else {
                String cachedResponse = this.b.getString(grsParasKey, "");
                f.put(grsParasKey, com.huawei.hms.framework.network.grs.a.a(cachedResponse));
            }
            if (!TextUtils.isEmpty(grsResponse.getEtag())) {
                this.b.putString(grsParasKey + StringDecoder._se_v1("").intern(), grsResponse.getEtag());
            }
            this.b.putString(grsParasKey + StringDecoder._se_v1("").intern(), grsResponse.getExpires());
            this.a_4.put(grsParasKey, Long.valueOf(Long.parseLong(grsResponse.getExpires())));
        } else {
            this.b.putString(StringDecoder._se_v1("").intern(), grsResponse.getServerUrl());
            this.b.putString(StringDecoder._se_v1("").intern(), grsResponse.getExpires());
        }
        Logger.i(e_3, "" + f.size());
    }

    public GrsDispatcher getDispatcher() {
        return this.d;
    }

    public void b(GrsBaseInfo grsBaseInfo, Context context) {
        String grsParasKey = grsBaseInfo.getGrsParasKey(true, true, context);
        String cachedResponse = this.b.getString(grsParasKey, "");
        String expireValue = this.b.getString(grsParasKey + StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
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
