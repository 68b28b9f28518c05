/*
 * Sends JSON server commands wrapped in TopicPackets through the executor and PushActionHandler,
 * then watches their effects from other threads. Acknowledgement reports show up in
 * OutgoingMessageStore's message list, and a report handler stores a time in PersistentStore. The
 * test also runs MultiBrandMessageHandler with a stub push manager, and TimeoutConfigHandler
 * against RemoteConfig.expireTime. tearDown removes the stub manager so it does not reach later
 * tests.
 */
package com.igexin.push.core.a.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.HostedTest;
import com.igexin.assist.control.AbstractPushManager;
import com.igexin.assist.sdk.AssistSdk;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.push.config.RemoteConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.action.MessageRecord;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.settings.PersistentStore;
import com.igexin.push.core.storage.OutgoingMessageStore;
import com.igexin.push.protocol.packet.TopicPacket;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class ServerCommandsTest extends HostedTest {
    /**
     * This is the store's own list instance, so reports added by the handlers show up here; setUp
     * clears it.
     */
    private final List<MessageRecord> reports = OutgoingMessageStore.getInstance().messages;

    @Before
    public void setUp() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        PushConfig.rc4Key = "key";
        reports.clear();
    }

    @After
    public void tearDown() {
        AssistSdk.getInstance().pushManager = null;
    }

    private static TopicPacket command(String json) {
        TopicPacket packet = new TopicPacket();
        packet.encodingMode = 128;
        packet.payload = json;
        packet.extraPayload = new byte[] {1};
        return packet;
    }

    /**
     * Waits about 2 s at most, in 10 ms steps, for reports written on other threads; it returns
     * without failing, so the assertion after it catches a timeout.
     */
    private void awaitReports(int count) throws InterruptedException {
        for (int i = 0; i < 200 && reports.size() < count; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void aCommandIsAcknowledgedAndRoutedByItsHiddenName() throws Exception {
        TaskExecutor.getInstance().registerHandler(PushActionHandler.getInstance());
        // The stored value starts at 0, so the later wait can tell when the report handler writes
        // a positive time.
        PersistentStore.getInstance().setLong("", 0L);
        // a command the server wants acknowledged; no handler has its name
        TaskExecutor.getInstance().postEvent(command("{\"\":\"cmd\"}"));
        TaskExecutor.getInstance().processEvents();
        awaitReports(1);
        assertEquals("cmd", reports.get(0).content);
        // Still 0: a command no handler takes is acknowledged but never reaches the report
        // handler.
        assertEquals(0L, PersistentStore.getInstance().getLong(""));
        // every handler's name is "": the last one put under it takes them all, the report handler
        TaskExecutor.getInstance().postEvent(command("{\"\":\"\"}"));
        TaskExecutor.getInstance().processEvents();
        // Checks for up to about 2 s for the handler thread to store the value.
        for (int i = 0; i < 200 && PersistentStore.getInstance().getLong("") == 0L; i++) {
            Thread.sleep(10);
        }
        assertTrue(PersistentStore.getInstance().getLong("") > 0L);
        // An empty TopicPacket has nothing to dispatch, so process returns false.
        assertFalse(new ServerCommandDispatcher().process(new TopicPacket()));
    }

    @Test
    public void multiBrandMessagesCannotBeRememberedUnderTheirHiddenKey() throws Exception {
        // The stub reports support and a brand code, so the handler takes its multi-brand path.
        AssistSdk.getInstance().pushManager = new AbstractPushManager() {
            public boolean isSupport() {
                return true;
            }

            public String getBrandCode() {
                return "b";
            }
        };
        // the source check wants "" under the key the message's id is read from: the id is "",
        // which the cache does not keep, so the same message comes through twice
        JSONObject message = new JSONObject("{\"\":\"\"}");
        MultiBrandMessageHandler handler = new MultiBrandMessageHandler();
        assertTrue(handler.handle(command(message.toString()), message));
        assertTrue(handler.handle(command(message.toString()), message));
        // Each handled message adds one report: two calls, two reports.
        assertEquals(2, reports.size());
    }

    @Test
    public void timeoutConfigStopsAtItsHiddenKeys() throws Exception {
        // 7 is a marker value that neither call below may change.
        RemoteConfig.expireTime = 7L;
        // the value must be "" for the check and a number for the timeout, under one key
        assertTrue(new TimeoutConfigHandler().handle(null, new JSONObject("{\"\":\"\"}")));
        assertTrue(new TimeoutConfigHandler().handle(null, new JSONObject("{\"\":30}")));
        assertEquals(7L, RemoteConfig.expireTime);
    }
}
