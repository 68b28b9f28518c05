package com.huawei.hms.framework.network.grs.query;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.config.AppInfoStore;
import com.huawei.hms.framework.network.grs.config2.ConfigLoader;
import com.huawei.hms.framework.network.grs.e.GrsStorageProvider;
import com.huawei.hms.framework.network.grs.e.KeyValueStore;
import com.huawei.hms.framework.network.grs.g.a;
import com.huawei.hms.framework.network.grs.g.e;
import com.huawei.hms.framework.network.grs.report.ConfigResult;
import com.huawei.hms.framework.network.grs.report.ServiceReport;
import com.huawei.hms.framework.network.grs.util.ResponseCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

/**
 * Query GRS information in sync mode.
 *
 */
public class GrsQueryManager {
    private static final String l = "";

    private final Context b_3;

    private final GrsBaseInfo a_4;

    private final GrsStorageProvider c;

    private final Map<String, Future<GrsResponse>> e_3 = new ConcurrentHashMap<>(16);

    private final List<GrsResponse> f = new CopyOnWriteArrayList<>();

    private final JSONArray g = new JSONArray();

    private final List<String> h = new CopyOnWriteArrayList<>();

    private final ServiceReport i;

    private String j = "";

    private long k = 1L;

    private GrsResponse d_3;

    public GrsQueryManager(ServiceReport requestEnvironment,
        GrsStorageProvider callback) {
        this.i = requestEnvironment;
        this.a_4 = requestEnvironment.getBaseInfo();
        this.b_3 = requestEnvironment.getContext();
        this.c = callback;
        b();
        c();
    }

    private GrsResponse a(ExecutorService executorService, List<String> urlList,
        String serviceName, KeyValueStore store) {
        GrsResponse result = null;
        for (int urlIndex = 0; urlIndex < urlList.size(); urlIndex++) {
            boolean urlFetchFinal = false;
            String url = urlList.get(urlIndex);
            if (!TextUtils.isEmpty(url)) {
                final Future<GrsResponse> future =
                    executorService.submit(new a(url, urlIndex, this, b_3,
                        serviceName, a_4, store).g());
                e_3.put(url, future);
                try {
                    result = future.get(k, TimeUnit.SECONDS);
                    if (result != null && (result.isOk() || result.isNotModified())) {
                        Logger.i(l, StringDecoder._se_v1("").intern());
                        urlFetchFinal = true;
                    }
                } catch (ExecutionException executionExc) {
                    Logger.w(l, StringDecoder._se_v1("").intern(), executionExc);
                } catch (TimeoutException e) {
                    Logger.w(l, StringDecoder._se_v1("").intern());
                } catch (InterruptedException interruptedExc) {
                    Logger.w(l, StringDecoder._se_v1("").intern(),
                        interruptedExc);
                    urlFetchFinal = true;
                } catch (CancellationException e) {
                    Logger.i(l, StringDecoder._se_v1("").intern());
                    urlFetchFinal = true;
                }
            }

            if (urlFetchFinal) {
                Logger.v(l, StringDecoder._se_v1("").intern());
                break;
            }
        }
        result = b(result);
        return result;
    }

    private void a(String suffix, String sdk) {
        StringBuilder sb = new StringBuilder();
        sb.append(sdk);
        sb.append(suffix);
        String requestParam =
            a_4.getGrsReqParamJoint(false, false, d(), b_3);
        if (!TextUtils.isEmpty(requestParam)) {
            sb.append(StringDecoder._se_v1("").intern()).append(requestParam);
        }
        h.add(sb.toString());
    }

    private GrsResponse b(GrsResponse result) {
        for (Map.Entry<String, Future<GrsResponse>> future : e_3.entrySet()) {
            if (result != null && (result.isOk() || result.isNotModified())) {
                break;
            }
            try {
                result = future.getValue().get(40000, TimeUnit.MILLISECONDS);
            } catch (ExecutionException executionExc) {
                Logger.w(l, StringDecoder._se_v1("").intern(), executionExc);
            } catch (TimeoutException e) {
                Logger.w(l, StringDecoder._se_v1("").intern());
                if (!future.getValue().isCancelled()) {
                    future.getValue().cancel(true);
                }
            } catch (InterruptedException interruptedExc) {
                Logger.w(l, StringDecoder._se_v1("").intern(), interruptedExc);
            } catch (CancellationException e) {
                Logger.i(l, StringDecoder._se_v1("").intern());
            }
        }
        return result;
    }

    private void b() {
        ConfigResult configResult =
            ConfigLoader.loadConfig(b_3);
        if (configResult == null) {
            Logger.w(l, StringDecoder._se_v1("").intern());
            return;
        }

        a(configResult);
        List<String> configList = configResult.getServiceList();
        if (configList == null || configList.size() <= 0) {
            Logger.v(l, StringDecoder._se_v1("").intern());
            return;
        } else if (configList.size() > 10) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        String suffix = configResult.getServiceId();
        if (configList.size() > 0) {
            for (String sdk : configList) {
                if (!sdk.startsWith(StringDecoder._se_v1("").intern())) {
                    Logger.w(l, StringDecoder._se_v1("").intern());
                } else {
                    a(suffix, sdk);
                }
            }
        }
        Logger.v(l, StringDecoder._se_v1("").intern(), h);
    }

    private void c() {
        String cacheKey = a_4.getGrsParasKey(true, true, b_3);
        String fullCacheKey = cacheKey + StringDecoder._se_v1("").intern();
        j = c.getStore().getString(fullCacheKey, "");
    }

    private String d() {
        String countryCode = "";
        AppInfoStore appInfoStore =
            AppInfoStore.getInstance(b_3.getPackageName());
        com.huawei.hms.framework.network.grs.local.model.a cacheInfo = null;
        if (appInfoStore != null) {
            cacheInfo = appInfoStore.a();
        }
        if (cacheInfo != null) {
            countryCode = cacheInfo.a();
            Logger.v(l, StringDecoder._se_v1("").intern(), countryCode);
        }
        return countryCode;
    }

    /**
     * Queries the GRS server urls synchronously, one after another, until one returns a usable response,
     * then reports all collected responses.
     *
     * @return the response, or null if there is no server url or no response
     */
    public GrsResponse query(ExecutorService executorService, String serviceName,
        KeyValueStore store) {
        if (h.isEmpty()) {
            return null;
        }

        long startTime = SystemClock.elapsedRealtime();
        GrsResponse result = a(executorService, h, serviceName, store);
        int statusCode = result == null ? 0 : result.getStatusCode();
        Logger.i(l, StringDecoder._se_v1("").intern(), statusCode);
        long delaytime = SystemClock.elapsedRealtime() - startTime;
        e.a(new ArrayList<GrsResponse>(f), delaytime, g, b_3);
        f.clear();
        return result;
    }

    public String a() {
        return j;
    }

    public synchronized void a(GrsResponse result) {
        f.add(result);

        // A usable result was already handled; ignore this one.
        if (d_3 != null && (d_3.isOk() || d_3.isNotModified())) {
            Logger.v(l, StringDecoder._se_v1("").intern());
            return;
        }

        // Service unavailable: remember it for this parameter key and return.
        if (result.isServiceUnavailable()) {
            Logger.i(l, StringDecoder._se_v1("").intern());
            ResponseCache.putEntry(a_4.getGrsParasKey(true, true, b_3),
                new ResponseCache.Entry(result.getCacheDurationMs(), SystemClock.elapsedRealtime()));
            return;
        }

        if (result.isNotModified()) {
            Logger.i(l, StringDecoder._se_v1("").intern());
        }

        if (!(result.isOk() || result.isNotModified())) {
            Logger.v(l, StringDecoder._se_v1("").intern());
            return;
        }

        d_3 = result;
        c.a(a_4, result, b_3, i);
        // Cancel the requests to the other urls.
        for (Map.Entry<String, Future<GrsResponse>> futureEntry : e_3.entrySet()) {
            if (!futureEntry.getKey().equals(result.getUrl())
                && !futureEntry.getValue().isCancelled()) {
                Logger.i(l, StringDecoder._se_v1("").intern());
                futureEntry.getValue().cancel(true);
            }
        }
    }

    public void a(ConfigResult configResult) {}
}
