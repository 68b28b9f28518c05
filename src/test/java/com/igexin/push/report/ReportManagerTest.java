/*
 * Checks the periodic report tasks that hang off the shared push session: the keep-alive
 * heartbeat, the statistics upload that runs at most once a minute, and the pending-message expiry
 * check. Before each test, setUp gives PushConfig the Robolectric application and starts the
 * ClientSession singleton, because every manager here reads that static state. Tasks waiting in
 * TaskExecutor's pending queue are found by their enclosing class and run by hand, so no scheduler
 * thread is involved.
 */
package com.igexin.push.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.igexin.HostedTest;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.common.base.task.Task;
import com.igexin.net.session.PacketQueue;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.protocol.packet.PlainMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReportManagerTest extends HostedTest {
    private final ClientSession session = ClientSession.Holder.getInstance();

    @Before
    public void setUp() {
        PushConfig.context = RuntimeEnvironment.getApplication();
        session.start(PushConfig.context);
    }

    /**
     * Returns the first pending task whose class is declared inside owner, or null when none is
     * queued. The upload task is a nested class of StatisticsUploader, so it is found this way
     * rather than by its own type.
     */
    private static Task waitingFrom(Class<?> owner) {
        for (Task task : TaskExecutor.getInstance().taskQueue.pending) {
            if (task.getClass().getEnclosingClass() == owner) {
                return task;
            }
        }
        return null;
    }

    @Test
    public void keepAliveSendsAHeartbeatAfterSixIdleMinutes() {
        ReportManager reports = ReportManager.getInstance();
        // update puts the ReportManager itself on the pending queue. Right after the session
        // starts, the keep-alive is not yet due.
        reports.update();
        assertTrue(TaskExecutor.getInstance().taskQueue.pending.contains(reports));
        KeepAliveManager keepAlive = KeepAliveManager.getInstance();
        assertFalse(keepAlive.isDue());

        // 361000 ms is six minutes and one second, just past the six idle minutes the test is
        // about. A connected, activated session with an empty packet queue lets onTimer send.
        // Draining the main looper posts the packet before it is polled.
        keepAlive.setLastActiveTime(System.currentTimeMillis() - 361000L);
        session.sender.connection.connected = true;
        PushConfig.activated = true;
        PacketQueue.getInstance().queue.clear();
        PushConfig.lastBiUploadTime = 0L;
        reports.onTimer();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PacketQueue.getInstance().queue.poll().payload instanceof PlainMessage);
    }

    @Test
    public void statisticsUploadOncePerMinuteAndPendingMessagesWhenDue() throws Exception {
        PushConfig.clientId = null;
        PushConfig.lastBiUploadTime = 0L;
        StatisticsUploader statistics = StatisticsUploader.getInstance();
        assertTrue(statistics.isDue());
        // without a client id the upload waits for it
        statistics.uploadStatistics();
        Task upload = waitingFrom(StatisticsUploader.class);
        assertNotNull(upload);
        // The task is run by hand and then taken off the queue, so it cannot run a second time
        // through the scheduler. The run stamps lastBiUploadTime with a value above zero.
        upload.execute();
        TaskExecutor.getInstance().taskQueue.pending.remove(upload);
        long uploaded = PushConfig.lastBiUploadTime;
        assertTrue(uploaded > 0L);
        // A second upload in the same minute runs too, but it leaves the stamp unchanged.
        statistics.uploadStatistics();
        waitingFrom(StatisticsUploader.class).execute();
        assertEquals(uploaded, PushConfig.lastBiUploadTime);

        // the stored expiry sits in a table whose name is hidden: it stays unread and the messages are due
        PendingMessageManager pending = PendingMessageManager.getInstance();
        pending.loadExpireTime();
        assertTrue(pending.isDue());
    }
}
