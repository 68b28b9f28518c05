/*
 * Feeds decoded packets through the TaskExecutor to PushActionHandler and checks the PushConfig
 * state that results. A client-info StringPacket sets the session time, app key and signature. An
 * ActivationPacket sets activated, and a StatusPacket of 0 sets registered. A PlainMessage moves
 * PushContext back to ACTIVE. setUp registers the handler and clears the stored outgoing messages.
 */
package com.igexin.push.core.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.HostedTest;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.SessionManager;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.storage.OutgoingMessageStore;
import com.igexin.push.protocol.packet.ActivationPacket;
import com.igexin.push.protocol.packet.PlainMessage;
import com.igexin.push.protocol.packet.StatusPacket;
import com.igexin.push.protocol.packet.StringPacket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class IncomingPacketsTest extends HostedTest {
    @Before
    public void setUp() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        // the key comes from a digest whose algorithm is hidden: a test gives it
        PushConfig.rc4Key = "key";
        TaskExecutor.getInstance().registerHandler(PushActionHandler.getInstance());
        OutgoingMessageStore.getInstance().messages.clear();
    }

    // as the socket's reader hands a decoded packet on
    private static void receive(Object packet) {
        // postEvent only queues the packet; processEvents then dispatches it, and the tests assert
        // on the state as soon as receive returns.
        TaskExecutor.getInstance().postEvent(packet);
        TaskExecutor.getInstance().processEvents();
    }

    @Test
    public void clientInfoTakesTheServersSessionAndAnswersWithTheBatch() {
        // These starting values differ from the packet's, so each assertion shows that the packet
        // overwrote them.
        PushConfig.sessionTime = 1L;
        PushConfig.signature = null;
        StringPacket info = new StringPacket();
        info.timestamp = 42L;
        info.appKey = "key";
        info.signature = "sig";
        receive(info);
        assertEquals(42L, PushConfig.sessionTime);
        assertEquals("key", PushConfig.appKey);
        assertEquals("sig", PushConfig.signature);
        assertFalse(PushConfig.registered);
        // The batch packet's id is the session time just taken from the packet, 42.
        assertEquals(42L, SessionManager.getInstance().buildBatchPacket().packetId);
    }

    @Test
    public void activationStatusAndHeartbeatChangeTheState() {
        ActivationPacket activation = new ActivationPacket();
        activation.state = 1;
        receive(activation);
        assertTrue(PushConfig.activated);

        StatusPacket status = new StatusPacket();
        // A nonzero status leaves registered false, while 0 sets it true.
        status.value = 3;
        PushConfig.registered = false;
        receive(status);
        assertFalse(PushConfig.registered);
        status.value = 0;
        receive(status);
        assertTrue(PushConfig.registered);

        // Starting from STOPPED shows that the incoming PlainMessage itself makes the state
        // ACTIVE.
        PushContext.getInstance().setState(PushContext.State.STOPPED);
        receive(new PlainMessage());
        assertEquals(PushContext.State.ACTIVE, PushContext.getInstance().getState());
    }
}
