/*
 * Tests LogUploader.uploadIfDue, which decides from a stored config whether to send logs, using a
 * marker file named after the package in the external files dir. setUp swaps the shared HTTP
 * client for one whose interceptor records every URL sent, and saves the client id. tearDown puts
 * both back, so other tests see the originals.
 */
package com.getui.gtc.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.getui.gtc.GtcTestSupport;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.http.HttpClientHolder;
import com.getui.gtc.id.ClientIdManager;
import com.getui.gtc.storage.PrefsHolder;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    /**
     * URLs seen by the interceptor; an empty list means no upload request was made.
     */
    private final List<String> sent = new ArrayList<>();
    private GtHttpClient saved;
    private String savedClientId;

    @Before
    public void setUp() {
        GtcTestSupport.start();
        saved = HttpClientHolder.httpClient;
        savedClientId = ClientIdManager.clientId;
        HttpClientHolder.httpClient = new GtHttpClient.Builder().addInterceptor(chain -> {
            sent.add(chain.request().url());
            return chain.proceed(chain.request());
        }).build();
    }

    @After
    public void tearDown() {
        HttpClientHolder.httpClient = saved;
        ClientIdManager.clientId = savedClientId;
    }

    // each upload config is a single value under the key "": it must equal the remote parameter, and it is read
    // back as start time, client id, network flag and interval alike
    private static void upload(String value) throws Exception {
        // The private static started flag is an AtomicBoolean shared across calls; it is reset by
        // reflection so every call runs the check.
        Field started = LogUploader.class.getDeclaredField("started");
        started.setAccessible(true);
        ((AtomicBoolean) started.get(null)).set(false);
        // The store's cached config and the remote parameter are set to the same value before the
        // call.
        PrefsHolder.ConfigStore.getInstance().cache.set(new JSONObject().put("", value));
        LogUploader.uploadIfDue(Collections.singletonMap("", value));
    }

    @Test
    public void uploadOutsideTheSevenDayWindowDropsTheMarkerAndSendsNothing() throws Exception {
        Context context = GtcProvider.context();
        File marker = new File(CommonUtil.getExternalFilesDir(context), context.getPackageName());
        assertTrue(marker.createNewFile());
        // Eight days ago (8 * 86400000 ms) lies outside the seven-day window, so the marker is
        // deleted and nothing is sent.
        upload(String.valueOf(System.currentTimeMillis() - 8 * 86400000L));
        assertFalse(marker.exists());
        assertTrue(sent.isEmpty());
    }

    @Test
    public void uploadInsideTheWindowOnWifiWritesTheMarkerButIsNotDue() throws Exception {
        Context context = GtcProvider.context();
        // Robolectric reports an active, connected Wi-Fi network, so the network check passes.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        // One hour ago (3600000 ms) lies inside the window.
        String start = String.valueOf(System.currentTimeMillis() - 3600000L);
        // The client id gets the same value, because the single config value is also read back as
        // the client id.
        ClientIdManager.clientId = start;
        upload(start);
        File marker = new File(CommonUtil.getExternalFilesDir(context), context.getPackageName());
        assertTrue(marker.exists());
        // the interval is read back as the marker's time in seconds: never due
        assertEquals(marker.lastModified(), PrefsHolder.ConfigStore.getInstance().cache.get().getLong(""));
        // Waits 200 ms so that any background upload would have reached the interceptor before the
        // check that none did.
        Thread.sleep(200);
        assertTrue(sent.isEmpty());
    }
}
