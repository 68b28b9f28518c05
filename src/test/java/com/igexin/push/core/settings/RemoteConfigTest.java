/*
 * Checks how remote configuration reaches the client's static settings. A map of settings goes
 * through applyConfig into PushConfig and RemoteConfig. A reply from IdcConfigHttpTask is
 * unwrapped from Base64 and DataCodec and parsed into RemoteConfig, ServerConfig, ConfigParser and
 * SDKUrlConfig. All of these are static fields, so each test sets what it depends on before
 * calling in. setUp supplies the application context and RC4 key that the code under test reads.
 */
package com.igexin.push.core.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.igexin.HostedTest;
import com.igexin.common.codec.DataCodec;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.RemoteConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.task.IdcConfigHttpTask;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

public class RemoteConfigTest extends HostedTest {
    @Before
    public void setUp() {
        // Runs before every test because the settings code reads the context and key statically,
        // and these fields outlive any one test.
        PushConfig.context = RuntimeEnvironment.getApplication();
        PushConfig.rc4Key = "key";
    }

    @Test
    public void appliedConfigSetsTheRuntimeValuesAndStopsPushWhenItIsOff() {
        PushConfig.pushEnabled = true;
        PushConfig.pushStatus = 1;
        // These statics carry over from earlier tests, so they start from known values before
        // applyConfig runs.
        RemoteConfig.silentDuration = 0;
        // every setting's key is "": each takes the one value, read as its own type
        assertTrue(new com.igexin.push.core.settings.RemoteConfig().applyConfig(Collections.singletonMap("", "7")));
        // The single value "7" comes back as an int, a long and strings, so each setting parses it
        // into its own field type.
        assertEquals(7, PushConfig.batchSize);
        assertEquals(7L, PushConfig.syncInterval);
        assertEquals("7", PushConfig.serverAddress);
        assertEquals("7", PushConfig.configVersion);
        assertFalse(PushConfig.notificationEnabled);
        // push is off now: the client stops
        assertFalse(PushConfig.pushEnabled);
        assertEquals(0, PushConfig.pushStatus);
        // With an empty map nothing is applied, so applyConfig returns false.
        assertFalse(new com.igexin.push.core.settings.RemoteConfig().applyConfig(Collections.<String, String>emptyMap()));
    }

    @Test
    public void idcConfigReplyIsDecodedAndParsed() throws Exception {
        // The reply is built in the layers the task peels off: JSON bytes encoded by DataCodec,
        // then Base64 with flags 0.
        byte[] reply = Base64.encode(DataCodec.encode("{\"\":3}".getBytes()), 0);
        JSONArray idc = new JSONArray("[{\"\":\"http://127.0.0.1/\"}]");
        // The URL list has one entry under the same empty key, which later shows up as the config
        // service URL.
        IdcConfigHttpTask task = new IdcConfigHttpTask("http://127.0.0.1/", idc);
        task.onResponse(reply);
        assertEquals(3, RemoteConfig.silentStartHour);
        assertEquals(3, ServerConfig.biUploadDelay);
        assertEquals("3", ConfigParser.readConfig(""));
        assertEquals("http://127.0.0.1/", SDKUrlConfig.getConfigServiceUrl());
        // A successful response leaves lockTime at 0. Only onError below sets it to a positive
        // value.
        assertEquals(0L, PushConfig.lockTime);
        task.onError(new Exception());
        assertTrue(PushConfig.lockTime > 0L);
    }
}
