/*
 * Runs one GRS query across server URLs built from the loaded configuration. Requests go out one
 * URL at a time, each with a short head start, and then the manager waits on whatever is still
 * running. Each GrsRequest is given this manager. The synchronized onResponse records every
 * response, keeps the first OK or not-modified one, saves it through the storage provider and
 * cancels the other futures. query ties this together, reports the collected responses with the
 * elapsed time, and clears them.
 */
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
import com.huawei.hms.framework.network.grs.g.GrsRequest;
import com.huawei.hms.framework.network.grs.g.GrsAnalyticsReporter;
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
    private static final String TAG = "";

    private final Context context;

    private final GrsBaseInfo grsBaseInfo;

    private final GrsStorageProvider storageProvider;

    /**
     * Futures keyed by URL, so a URL listed twice keeps only its latest future. Iteration follows
     * the hash map's order, not the order in which the URLs were tried.
     */
    private final Map<String, Future<GrsResponse>> urlFutures = new ConcurrentHashMap<>(16);

    /**
     * Every response passed to onResponse, usable or not. query reports a copy of it and then
     * empties it.
     */
    private final List<GrsResponse> responses = new CopyOnWriteArrayList<>();

    private final JSONArray eventArray = new JSONArray();

    /**
     * Full request URLs, built once in the constructor. When this is empty, query returns null at
     * once.
     */
    private final List<String> serverUrls = new CopyOnWriteArrayList<>();

    private final ServiceReport serviceReport;

    /**
     * Empty when nothing is stored under the etag key.
     */
    private String etag = "";

    /**
     * Seconds queryInTurn waits on each URL before it moves on to the next one; the earlier
     * request keeps running.
     */
    private long firstWaitSeconds = 1L;

    /**
     * First OK or not-modified response accepted by onResponse. It is never cleared, so later
     * responses are ignored for the life of this instance.
     */
    private GrsResponse successResponse;

    public GrsQueryManager(ServiceReport requestEnvironment,
        GrsStorageProvider callback) {
        this.serviceReport = requestEnvironment;
        this.grsBaseInfo = requestEnvironment.getBaseInfo();
        this.context = requestEnvironment.getContext();
        this.storageProvider = callback;
        // Both loaders read context, grsBaseInfo and storageProvider, so they must stay after the
        // assignments above. A config with more than ten URLs makes this constructor throw
        // IllegalArgumentException.
        loadServerUrls();
        loadEtag();
    }

    /**
     * Tries URLs in list order, giving each non-empty URL a task and up to firstWaitSeconds of
     * waiting. A usable result, an interrupt or a cancellation stops the loop; a timeout or a
     * failed task moves on. Example with three URLs: the first times out after 1 s and the second
     * returns OK within 1 s, so the loop stops and awaitOthers returns that result at once.
     */
    private GrsResponse queryInTurn(ExecutorService executorService, List<String> urlList,
        String serviceName, KeyValueStore store) {
        GrsResponse result = null;
        for (int urlIndex = 0; urlIndex < urlList.size(); urlIndex++) {
            boolean urlFetchFinal = false;
            // Empty URLs are skipped but still use up an index, so urlIndex always equals the
            // position in the list.
            String url = urlList.get(urlIndex);
            if (!TextUtils.isEmpty(url)) {
                final Future<GrsResponse> future =
                    executorService.submit(new GrsRequest(url, urlIndex, this, context,
                        serviceName, grsBaseInfo, store).toTask());
                urlFutures.put(url, future);
                try {
                    // When get throws, result keeps its previous value, which may be an earlier
                    // unusable response or null.
                    result = future.get(firstWaitSeconds, TimeUnit.SECONDS);
                    if (result != null && (result.isOk() || result.isNotModified())) {
                        Logger.i(TAG, StringDecoder._se_v1("").intern());
                        urlFetchFinal = true;
                    }
                } catch (ExecutionException executionExc) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern(), executionExc);
                } catch (TimeoutException e) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern());
                } catch (InterruptedException interruptedExc) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern(),
                        interruptedExc);
                    // An interrupt stops trying further URLs; awaitOthers still waits on those
                    // already started.
                    urlFetchFinal = true;
                } catch (CancellationException e) {
                    Logger.i(TAG, StringDecoder._se_v1("").intern());
                    // onResponse cancels the other futures once one URL succeeds, and that leads
                    // here; no further URLs are tried.
                    urlFetchFinal = true;
                }
            }

            if (urlFetchFinal) {
                Logger.v(TAG, StringDecoder._se_v1("").intern());
                break;
            }
        }
        // Called even after a usable result; in that case it returns without waiting.
        result = awaitOthers(result);
        return result;
    }

    /**
     * Each URL is the configured base, then the service id, then, when the request parameters are
     * non-empty, a decoded joining string and the parameters. The parameters are built with the
     * local config version, which is read again for every URL.
     */
    private void addServerUrl(String suffix, String sdk) {
        StringBuilder sb = new StringBuilder();
        sb.append(sdk);
        sb.append(suffix);
        String requestParam =
            grsBaseInfo.getGrsReqParamJoint(false, false, getConfigVersion(), context);
        if (!TextUtils.isEmpty(requestParam)) {
            sb.append(StringDecoder._se_v1("").intern()).append(requestParam);
        }
        serverUrls.add(sb.toString());
    }

    /**
     * Waits on each recorded future in map order, up to 40000 ms each, until one yields an OK or
     * not-modified result, and cancels those that time out. The waits add up: with the ten-URL cap
     * and every request stalled, this can block for about 400 s.
     */
    private GrsResponse awaitOthers(GrsResponse result) {
        for (Map.Entry<String, Future<GrsResponse>> future : urlFutures.entrySet()) {
            if (result != null && (result.isOk() || result.isNotModified())) {
                break;
            }
            try {
                // An unusable response also replaces result, so when none is usable the value
                // returned is whichever future answered last.
                result = future.getValue().get(40000, TimeUnit.MILLISECONDS);
            } catch (ExecutionException executionExc) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), executionExc);
            } catch (TimeoutException e) {
                Logger.w(TAG, StringDecoder._se_v1("").intern());
                if (!future.getValue().isCancelled()) {
                    future.getValue().cancel(true);
                }
            } catch (InterruptedException interruptedExc) {
                Logger.w(TAG, StringDecoder._se_v1("").intern(), interruptedExc);
            } catch (CancellationException e) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
            }
        }
        return result;
    }

    /**
     * A missing or empty service list leaves serverUrls empty, so query returns null; more than
     * ten entries throws. Entries that lack the required decoded prefix are skipped with a
     * warning.
     */
    private void loadServerUrls() {
        ConfigResult configResult =
            ConfigLoader.loadConfig(context);
        if (configResult == null) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
            return;
        }

        a(configResult);
        List<String> configList = configResult.getServiceList();
        if (configList == null || configList.size() <= 0) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        } else if (configList.size() > 10) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        String suffix = configResult.getServiceId();
        if (configList.size() > 0) {
            for (String sdk : configList) {
                if (!sdk.startsWith(StringDecoder._se_v1("").intern())) {
                    Logger.w(TAG, StringDecoder._se_v1("").intern());
                } else {
                    addServerUrl(suffix, sdk);
                }
            }
        }
        Logger.v(TAG, StringDecoder._se_v1("").intern(), serverUrls);
    }

    private void loadEtag() {
        // Uses the same parameter key as the ResponseCache entry in onResponse, followed by a
        // decoded suffix.
        String cacheKey = grsBaseInfo.getGrsParasKey(true, true, context);
        String fullCacheKey = cacheKey + StringDecoder._se_v1("").intern();
        etag = storageProvider.getStore().getString(fullCacheKey, "");
    }

    /**
     * Returns the local config's version, or an empty string when this package has no AppInfoStore
     * or that store has no local config.
     */
    private String getConfigVersion() {
        String configVersion = "";
        AppInfoStore appInfoStore =
            AppInfoStore.getInstance(context.getPackageName());
        com.huawei.hms.framework.network.grs.local.model.LocalConfig cacheInfo = null;
        if (appInfoStore != null) {
            cacheInfo = appInfoStore.getLocalConfig();
        }
        if (cacheInfo != null) {
            configVersion = cacheInfo.getVersion();
            Logger.v(TAG, StringDecoder._se_v1("").intern(), configVersion);
        }
        return configVersion;
    }

    /**
     * Queries the GRS server urls synchronously, one after another, until one returns a usable response,
     * then reports all collected responses.
     *
     * @return the response, or null if there is no server url or no response
     */
    public GrsResponse query(ExecutorService executorService, String serviceName,
        KeyValueStore store) {
        // With no URLs, no task is submitted, nothing is reported and the result is null.
        if (serverUrls.isEmpty()) {
            return null;
        }

        // elapsedRealtime is monotonic, so the measured delay is not affected by wall-clock
        // changes.
        long startTime = SystemClock.elapsedRealtime();
        GrsResponse result = queryInTurn(executorService, serverUrls, serviceName, store);
        // A null result is logged as status 0.
        int statusCode = result == null ? 0 : result.getStatusCode();
        Logger.i(TAG, StringDecoder._se_v1("").intern(), statusCode);
        long delaytime = SystemClock.elapsedRealtime() - startTime;
        // A copy is reported so that clearing responses on the next line cannot change what the
        // reporter received.
        GrsAnalyticsReporter.report(new ArrayList<GrsResponse>(responses), delaytime, eventArray, context);
        // Clearing lets the next query report only its own responses.
        responses.clear();
        return result;
    }

    public String getEtag() {
        return etag;
    }

    /**
     * Synchronized so that two responses cannot both become successResponse or both cancel the
     * others. The checks run in this order: record the response, ignore it if a success is already
     * held, cache a service-unavailable answer, drop other failures, then accept.
     */
    public synchronized void onResponse(GrsResponse result) {
        responses.add(result);

        // A usable result was already handled; ignore this one.
        if (successResponse != null && (successResponse.isOk() || successResponse.isNotModified())) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        }

        // Service unavailable: remember it for this parameter key and return.
        if (result.isServiceUnavailable()) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
            ResponseCache.putEntry(grsBaseInfo.getGrsParasKey(true, true, context),
                new ResponseCache.Entry(result.getCacheDurationMs(), SystemClock.elapsedRealtime()));
            return;
        }

        if (result.isNotModified()) {
            Logger.i(TAG, StringDecoder._se_v1("").intern());
        }

        // Not-modified counts as usable: it is logged above and then accepted just like OK.
        if (!(result.isOk() || result.isNotModified())) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            return;
        }

        // Set before cancelling, so any later call returns at the first check.
        successResponse = result;
        storageProvider.saveResponse(grsBaseInfo, result, context, serviceReport);
        // Cancel the requests to the other urls.
        for (Map.Entry<String, Future<GrsResponse>> futureEntry : urlFutures.entrySet()) {
            // The response's own URL is skipped so that its future is not cancelled. Map keys are
            // never null, so equals on the key is always safe to call.
            if (!futureEntry.getKey().equals(result.getUrl())
                && !futureEntry.getValue().isCancelled()) {
                Logger.i(TAG, StringDecoder._se_v1("").intern());
                futureEntry.getValue().cancel(true);
            }
        }
    }

    public void a(ConfigResult configResult) {}
}
