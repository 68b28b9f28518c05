/*
 * Drives ConnectionManager through its send, reconnect, heartbeat and connection-check paths.
 * Results are read from shared singletons: the PacketQueue's queue for outgoing items, the
 * TaskExecutor's pending tasks for scheduled work, and static PushConfig flags for connection and
 * login state. setUp clears the queue and the activated flag, because each test assumes it starts
 * empty and logged out.
 */
package com.igexin.push.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.igexin.HostedTest;
import com.igexin.base.core.task.net.conn.ConnectionTask;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.common.base.task.Task;
import com.igexin.net.session.PacketQueue;
import com.igexin.net.session.QueueItem;
import com.igexin.net.session.SocketConnectTask;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.net.convert.PacketCodec;
import com.igexin.push.protocol.PacketCallback;
import com.igexin.push.protocol.packet.AuthPacket;
import com.igexin.push.protocol.packet.PlainMessage;
import com.igexin.push.timer.ReconnectTimer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ConnectionManagerTest extends HostedTest {
    private final PacketQueue session = PacketQueue.getInstance();

    @Before
    public void setUp() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        PushConfig.activated = false;
        session.queue.clear();
    }

    /**
     * Counts pending executor tasks of the given type, so a test can check that repeated
     * scheduling leaves one task and not several.
     */
    private static int waiting(Class<?> type) {
        int count = 0;
        for (Task task : TaskExecutor.getInstance().taskQueue.pending) {
            count += type.isInstance(task) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void sendAnswersForLoginAndConnection() {
        ConnectionManager manager = new ConnectionManager();
        // A null id gives -1.
        assertEquals(-1, manager.sendMessage(null, new PlainMessage(), false));
        // before the login only the login's own packets may go
        assertEquals(-3, manager.sendMessage("1", new PlainMessage(), false));
        // a connection the client does not want takes nothing
        assertEquals(0, manager.sendMessage("1", new AuthPacket(), false));
        assertTrue(session.queue.isEmpty());

        // connected and activated together decide what is queued: with connected true but not
        // activated, the AuthPacket goes out; once activated is set, ordinary messages go out too.
        manager.connected = true;
        AuthPacket auth = new AuthPacket();
        assertEquals(0, manager.sendMessage("1", auth, false));
        PushConfig.activated = true;
        PlainMessage beat = new PlainMessage();
        // Passing true asks for an acknowledgement, so the queued item gets an ack timeout and a
        // PacketCallback.
        assertEquals(0, manager.sendMessage("2", beat, true));
        // Items leave the queue in the order they were sent.
        assertSame(auth, session.queue.poll().payload);
        QueueItem acked = session.queue.poll();
        assertSame(beat, acked.payload);
        // the server named no acknowledgement timeout: 10 seconds
        assertEquals(10, acked.ackTimeout);
        assertTrue(acked.callback instanceof PacketCallback);
    }

    @Test
    public void reconnectHeartbeatAndNetworkChange() {
        PushConfig.heartbeatDelay = 60000L;
        ConnectionManager.reconnect(false);
        // Calling reconnect a second time adds no second check task, as the count below shows.
        ConnectionManager.reconnect(false);
        // one connection check waits for the heartbeat delay
        assertEquals(1, waiting(ConnectionTask.class));
        // reconnect(true) sets the heartbeat delay to zero.
        ConnectionManager.reconnect(true);
        assertEquals(0L, PushConfig.heartbeatDelay);

        long now = System.currentTimeMillis();
        // now is taken before scheduling, so the timer's runAt must be at least now plus the
        // 1200000 ms delay.
        ConnectionManager.scheduleHeartbeat();
        // no network at hand (its service name is hidden): the backoff gives its cap
        assertEquals(1200000L, PushConfig.heartbeatDelay);
        ReconnectTimer timer = ReconnectTimer.getInstance();
        assertTrue(TaskExecutor.getInstance().taskQueue.pending.contains(timer));
        assertTrue(timer.runAt >= now + 1200000L);

        PushConfig.setReconnectDelay(5000L);
        // Besides setting the NETWORK_CHANGED state, this leaves lastNetworkState false and
        // reconnectInterval at 0, even though a 5000 ms delay was set just before.
        ConnectionManager.onNetworkChanged();
        assertEquals(PushContext.State.NETWORK_CHANGED, PushContext.getInstance().getState());
        assertFalse(PushConfig.lastNetworkState);
        assertEquals(0L, PushConfig.reconnectInterval);
    }

    @Test
    public void connectionCheckClosesBeatsOrConnectsAndLogsIn() throws Exception {
        // Uses the manager held by the client session rather than a new instance, since the
        // connection check works on that one.
        ConnectionManager manager = ClientSession.Holder.getInstance().sender.connection;
        ConnectionTask check = new ConnectionTask();
        // With the manager not connected but the flag still true, one check resets
        // PushConfig.connected to false.
        manager.connected = false;
        PushConfig.connected = true;
        check.execute();
        assertFalse(PushConfig.connected);

        manager.connected = true;
        PushConfig.connected = true;
        PushConfig.activated = true;
        // Connected and logged in: the check queues a PlainMessage as a heartbeat.
        check.execute();
        assertTrue(session.queue.poll().payload instanceof PlainMessage);

        // no socket: the session is asked to connect, through the frame codec
        PushConfig.connected = false;
        check.execute();
        assertTrue(session.codec instanceof PacketCodec);

        // an open socket logs in first
        ConnectionController.onConnected();
        assertTrue(PushConfig.connected);
        assertFalse(PushConfig.activated);
        assertTrue(session.queue.poll().payload instanceof AuthPacket);
        // Closing the session clears the connected flag again.
        session.close();
        assertFalse(PushConfig.connected);

        // the connect step needs the network service and the server address, both hidden names
        try {
            new SocketConnectTask(null).connect();
            fail();
        } catch (Exception expected) {
        }
    }
}
