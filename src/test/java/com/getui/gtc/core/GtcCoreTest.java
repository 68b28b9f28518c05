/*
 * Exercises the core module under Robolectric. It loads an SDK through GtcManager against a
 * LoopbackServer and then fetches the client id through a callback. It resolves the client id from
 * meta-data and the IdStore in fallback order. It checks that DimQueryClient fails over between
 * build-in servers. Static state such as the ClientIdManager fields and
 * HttpClientHolder.httpClient is changed directly and restored in finally blocks, so other tests
 * see the original values.
 */
package com.getui.gtc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.getui.gtc.GtcTestSupport;
import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.dyc.config.ConfigApi;
import com.getui.gtc.http.DimQueryClient;
import com.getui.gtc.http.HttpClientHolder;
import com.getui.gtc.i.dyc.DycConfigManager;
import com.getui.gtc.id.ClientIdManager;
import com.getui.gtc.server.ServerManager;
import com.getui.gtc.storage.IdStore;
import com.getui.gtc.storage.StorageManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GtcCoreTest {

    @Before
    public void setUp() {
        GtcTestSupport.start();
    }

    @Test
    public void pushClientStartRunsTheCoreWhichLoadsTheModuleConfigAndServesTheClientId() throws Exception {
        try (GtcTestSupport.LoopbackServer server = new GtcTestSupport.LoopbackServer(200, "{\"k\":\"v\"}".getBytes())) {
            // psUrl sends the module config fetch to the loopback server; the module name is the
            // key the stored config is read back under.
            GtcManager.getInstance().loadSdk(new SdkInfo.Builder().moduleName("core-test").appid("app")
                    .cid(ClientIdManager.clientId).version("1").psUrl(server.url("/config")).build());
            // The fetch runs in the background, so the test waits for the request to arrive and
            // then for the queue work that stores the config.
            server.awaitRequests(1);
            GtcTestSupport.drainQueue();

            // The config request is a POST whose body starts with a JSON object.
            assertTrue(server.requests.get(0).startsWith("POST /config {"));
            assertEquals(Collections.singletonMap("k", "v"), ConfigApi.getConfigByKey(GtcProvider.context(), "core-test"));
        }
        final String[] delivered = new String[1];
        final CountDownLatch latch = new CountDownLatch(1);
        // fetchCid both returns the id and hands it to the callback; the latch waits in case the
        // callback runs later on another thread.
        String cid = GtcCore.InstanceHolder.getInstance().fetchCid(new GtcIdCallback.Stub() {
            @Override
            public void onSuccess(String id) {
                delivered[0] = id;
                latch.countDown();
            }

            @Override
            public void onFailure(String message) {
            }
        });
        latch.await(10, TimeUnit.SECONDS);
        assertEquals(ClientIdManager.clientId, cid);
        assertEquals(cid, delivered[0]);
    }

    @Test
    public void clientIdComesFromMetaDataAndTheIdStoreAndTheLegacyLookupStopsAtTheHiddenDatabaseName() throws Exception {
        Context context = GtcProvider.context();
        Bundle metaData = new Bundle();
        metaData.putString("", "xy");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
        IdStore store = StorageManager.Holder.getInstance().idStore;
        String before = ClientIdManager.clientId;
        try {
            // Each block clears the sources the previous block relied on, moving initialize one
            // step down its fallback order: the stored client id, then the persisted id, then the
            // prefs id and finally the legacy lookup.
            ClientIdManager.clientId = null;
            store.clientId = "stored";
            ClientIdManager.initialize();
            assertEquals("stored", ClientIdManager.clientId);
            // every meta-data key is "": the one value names the app id, the key and the servers ("" splits it into characters)
            assertEquals("xy", ClientIdManager.appId);
            assertEquals("x", ServerManager.getServer(""));

            ClientIdManager.clientId = null;
            store.clientId = null;
            store.persistedId = "persisted";
            // The cached static copy is cleared so that initialize has to take the persisted id
            // from the store.
            ClientIdManager.persistedId = null;
            ClientIdManager.initialize();
            GtcTestSupport.drainQueue();
            // the server query behind it stops at the hidden URL, so the persisted id stays
            assertEquals("persisted", ClientIdManager.clientId);

            ClientIdManager.clientId = null;
            store.persistedId = null;
            ClientIdManager.persistedId = null;
            // With every source empty, initialize reaches the legacy lookup, which throws
            // StringIndexOutOfBoundsException.
            ClientIdManager.prefsId = null;
            try {
                ClientIdManager.initialize();
                fail("the legacy store is looked up under a hidden database name");
            } catch (StringIndexOutOfBoundsException expected) {
            }
        } finally {
            // Restores the id captured before the test, because the other tests and
            // GtcTestSupport.start expect it to stay set.
            ClientIdManager.clientId = before;
        }
    }

    @Test
    public void serverQueryFailsOverOnIoErrorsAndStopsWhenTheServersRunOut() throws Exception {
        // Creating the config manager queues setup work, which is drained before the server list
        // is registered.
        DycConfigManager.InstanceHolder.getInstance();
        GtcTestSupport.drainQueue();
        // Three servers are registered under the empty key and tried in list order.
        ServerManager.addBuildInServerMap(Collections.singletonMap("", Arrays.asList("a", "b", "c")));
        final List<String> tried = new ArrayList<>();
        GtHttpClient saved = HttpClientHolder.httpClient;
        HttpClientHolder.httpClient = new GtHttpClient.Builder().addInterceptor(chain -> {
            // Records the server in use and whether the request carried a body, which marks it as
            // a POST.
            tried.add(ServerManager.getServer("") + (chain.request().body() != null ? " POST" : ""));
            return chain.proceed(chain.request());
        }).build();
        try {
            DimQueryClient.fetchServerData("label");
            fail();
        } catch (IOException expected) {
            // the request crypt needs a key of a hidden algorithm: an I/O error on every server
        } finally {
            HttpClientHolder.httpClient = saved;
        }
        // Each server gets exactly one POST before fetchServerData gives up with an IOException.
        assertEquals(Arrays.asList("a POST", "b POST", "c POST"), tried);
        // Once the servers run out, the current server is back at the first entry, a.
        assertEquals("a", ServerManager.getServer(""));
    }
}
