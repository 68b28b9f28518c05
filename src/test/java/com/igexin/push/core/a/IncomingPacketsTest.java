package com.igexin.push.core.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.HostedTest;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.core.storage.MessageStore2;
import com.igexin.push.protocol.HeartbeatManager;
import com.igexin.push.protocol.packet.ActivationPacket;
import com.igexin.push.protocol.packet.BatchPacket;
import com.igexin.push.protocol.packet.PlainMessage;
import com.igexin.push.protocol.packet.ReportPacket;
import com.igexin.push.protocol.packet.StatusPacket;
import com.igexin.push.protocol.packet.StringPacket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class IncomingPacketsTest extends HostedTest {
    private List<?> sent;

    @Before
    public void setUp() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        // the key comes from a digest whose algorithm is hidden: a test gives it
        PushConfig.rc4Key = "key";
        TaskExecutor.getInstance().registerHandler(PushActionHandler.getInstance());
        ClientSession.Sender sender = ClientSession.Holder.getInstance().sender;
        sent = sender.connection.sent;
        sent.clear();
        MessageStore2.getInstance().messages.clear();
    }

    // as the socket's reader hands a decoded packet on
    private static void receive(Object packet) {
        TaskExecutor.getInstance().postEvent(packet);
        TaskExecutor.getInstance().processEvents();
    }

    @Test
    public void clientInfoTakesTheServersSessionAndAnswersWithTheBatch() {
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
        BatchPacket batch = (BatchPacket) sent.get(sent.size() - 1);
        assertEquals(42L, batch.packetId);
    }

    @Test
    public void activationStatusAndHeartbeatChangeTheState() {
        PushActionHandler.getInstance().sendStatusReport("{}");
        sent.clear();
        ActivationPacket activation = new ActivationPacket();
        activation.state = 1;
        receive(activation);
        assertTrue(PushConfig.activated);
        // the report that waits goes out once the client is active
        assertEquals("{}", ((ReportPacket) sent.get(0)).text);

        StatusPacket status = new StatusPacket();
        status.value = 3;
        PushConfig.registered = false;
        receive(status);
        assertFalse(PushConfig.registered);
        status.value = 0;
        receive(status);
        assertTrue(PushConfig.registered);

        int beats = HeartbeatManager.Holder.getInstance().received;
        receive(new PlainMessage());
        assertEquals(beats + 1, HeartbeatManager.Holder.getInstance().received);
        assertEquals(PushContext.State.ACTIVE, PushContext.getInstance().getState());
    }
}
