/*
 * Checks two builders. ClientInfo takes its app id from PushConfig, and buildJson serializes it
 * together with the ExtensionConfig values. PushMessageFactory creates a SocketQueueItem for a URL
 * only when PushConfig.networkAvailable is true.
 */
package com.igexin.push.core.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.igexin.HostedTest;
import com.igexin.common.framework.base64.channel.tcp.SocketQueueItem;
import com.igexin.push.config.ExtensionConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.handler.PushMessageFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ClientInfoTest extends HostedTest {
    @Test
    public void clientInfoJsonEndsWithTheExtensionState() throws Exception {
        PushConfig.context = RuntimeEnvironment.getApplication();
        PushConfig.appId = "app";
        ClientInfo info = new ClientInfo();
        assertEquals("app", info.appId);
        ExtensionConfig.extensionValue = 2;
        ExtensionConfig.extensionOption = 5;
        // all keys are "": the app's part is written over by the extension's, and within it the option's
        JSONObject json = new JSONObject(ClientInfo.buildJson(info));
        // The keys collide, so the whole object holds a single entry.
        assertEquals(1, json.length());
        // The option 5 is written as the string "5".
        assertEquals("5", json.getJSONObject("").getString(""));
    }

    @Test
    public void messageFactoryMakesASocketEnvelopeOnlyWithANetwork() throws Exception {
        PushMessageFactory factory = new PushMessageFactory(RuntimeEnvironment.getApplication());
        PushConfig.networkAvailable = false;
        // With no network the factory returns null instead of an item.
        assertNull(factory.create("tcp://127.0.0.1:1", null));
        PushConfig.networkAvailable = true;
        SocketQueueItem item = (SocketQueueItem) factory.create("tcp://127.0.0.1:1", null);
        assertEquals("tcp://127.0.0.1:1", item.url);
        // every prefix is "": any address is accepted, and its scheme is read by a parser that stops at it
        assertTrue(factory.accepts(item));
        // getType throws here, so assertThrows accepts any Exception.
        assertThrows(Exception.class, () -> factory.getType(item));
    }
}
