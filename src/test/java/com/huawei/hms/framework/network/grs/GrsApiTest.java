/*
 * Exercises the address lookup kit from three sides. A cached answer written to the kit's store is
 * returned at once by the public API. With no cache, the API, the asset config loader and a
 * request task all produce nothing. Server replies of 304 and 503 either renew the cached answer
 * or start a back-off for it. All state passes through KeyValueStore preference files and the
 * static ResponseCache, so the cache helper has to run before grsSdkInit or loadCache reads the
 * store.
 */
package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.huawei.hms.framework.network.grs.config2.ConfigLoader;
import com.huawei.hms.framework.network.grs.e.GrsStorageProvider;
import com.huawei.hms.framework.network.grs.e.KeyValueStore;
import com.huawei.hms.framework.network.grs.e.CacheStatus;
import com.huawei.hms.framework.network.grs.g.GrsRequestTask;
import com.huawei.hms.framework.network.grs.query.GrsQueryManager;
import com.huawei.hms.framework.network.grs.query.GrsDispatcher;
import com.huawei.hms.framework.network.grs.query.GrsResponse;
import com.huawei.hms.framework.network.grs.report.ServiceReport;
import com.huawei.hms.framework.network.grs.util.ResponseCache;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsApiTest {
    // a cached answer: service "" -> key "" -> URL (service names, keys and store names are hidden: "")
    private static final String ANSWER = "{\"\":{\"\":\"https://127.0.0.1/report\"}}";
    private Application context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private GrsBaseInfo info(String country) {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry(country);
        return info;
    }

    // written through the kit's own store, which keeps one preferences file per name for the process
    private void cache(GrsBaseInfo info) {
        // The key is derived from the same info and flags that the later lookup uses, so the
        // stored answer is found for that info.
        new KeyValueStore(context, "").putString(info.getGrsParasKey(true, true, context), ANSWER);
    }

    @Test
    public void cachedAddressAnswersAtOnce() throws Exception {
        GrsBaseInfo info = info("DE");
        cache(info);
        // Initialisation comes after the cache write, so the synchronous call below can answer
        // from the store without any request.
        GrsApi.grsSdkInit(context, info);
        assertEquals("https://127.0.0.1/report", GrsApi.synGetGrsUrl("", ""));
    }

    @Test
    public void withoutCacheTheServersAndTheLocalConfigStopAtHiddenNames() throws Exception {
        GrsBaseInfo info = info("FR");
        GrsApi.grsSdkInit(context, info);
        // With nothing cached for this country the synchronous call returns null rather than
        // throwing.
        assertNull(GrsApi.synGetGrsUrl("", ""));
        // the server list is an asset whose name is hidden
        assertNull(ConfigLoader.loadConfig(context));
        // a request to a server: only HTTPS is sent, and its trust store is an asset whose name is hidden
        KeyValueStore store = new KeyValueStore(context, "");
        // The plain HTTP address makes call() return null, not an exception.
        assertNull(new GrsRequestTask("http://127.0.0.1:1/", 0, null, context, "", info, store).call());
        try {
            // The HTTPS address fails with an AssertionError rather than an IOException, so the
            // test needs no server on port 1.
            new GrsRequestTask("https://127.0.0.1:1/", 0, null, context, "", info, store).call();
            fail();
        } catch (AssertionError expected) {
            // GrsSslHelper can't open the key store
        }
    }

    @Test
    public void serverAnswersRenewTheCacheOrBackOff() throws Exception {
        GrsBaseInfo info = info("IT");
        cache(info);
        // Both stores are opened under the same name and so share one preferences file, which is
        // why the answer cached above is visible to the provider.
        GrsStorageProvider provider = new GrsStorageProvider(new KeyValueStore(context, ""),
            new KeyValueStore(context, ""), new GrsDispatcher());
        // loadCache has to run before getServiceUrls, or the provider has no cached answer to
        // return.
        provider.loadCache(info, context);
        ServiceReport report = new ServiceReport(info, context);
        CacheStatus status = new CacheStatus();
        provider.getServiceUrls(info, "", status, context);
        // The cached entry read on its own gives status 2, the same value a failed request gets,
        // until a server reply renews it.
        assertEquals(2, status.getStatus());

        Map<String, List<String>> maxAge = Collections.singletonMap("", Collections.singletonList("max-age=600"));
        // A 304 carrying max-age 600 keeps the stored URL and renews it, so the next query returns
        // the unchanged address with status 1.
        new GrsQueryManager(report, provider).onResponse(new GrsResponse(304, maxAge, new byte[0], 1));
        assertEquals("https://127.0.0.1/report", provider.getServiceUrls(info, "", status, context).get(""));
        assertEquals(1, status.getStatus());

        Map<String, List<String>> retry = Collections.singletonMap("", Collections.singletonList("60"));
        // A 503 with a retry value of 60 stores a back-off entry of 60000 ms under the info's
        // parameter key. While that entry is valid, the dispatcher's query returns null instead of
        // asking a server.
        new GrsQueryManager(report, provider).onResponse(new GrsResponse(503, retry, new byte[0], 1));
        assertTrue(ResponseCache.getEntry(info.getGrsParasKey(true, true, context)).isValid());
        assertNull(provider.getDispatcher().query(report, "", provider.getCacheStore(), 1));
    }
}
