/*
 * Runs the timer base class and three singleton timers through their lifecycle steps by hand,
 * against the shared TaskExecutor queue. A BaseTimer run goes prepare, execute, release, and
 * release decides from repeating and runAt whether the timer is queued again or marked completed.
 * The watchdog, polling and reconnect timers each work out their next interval inside execute, and
 * the test reads that interval back afterwards.
 */
package com.igexin.push.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.HostedTest;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.common.base.task.Task;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.core.PushConfig;
import com.igexin.push.handler.TimeoutCalculator;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TimersTest extends HostedTest {
    private final Collection<Task> waiting = TaskExecutor.getInstance().taskQueue.pending;

    @Before
    public void setUp() {
        PushConfig.context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void timerRunsAgainAtItsOwnTimeOrAfterItsDelay() throws Exception {
        BaseTimer timer = new BaseTimer(60000L, (byte) 0) {
        };
        // Because repeating is set, reschedule queues the timer under the new 120000 ms delay
        // instead of the 60000 ms given at construction.
        timer.repeating = true;
        timer.reschedule(120000L, TimeUnit.MILLISECONDS);
        assertTrue(waiting.contains(timer));

        // a run that set no new time comes back one delay later
        waiting.remove(timer);
        long before = System.currentTimeMillis();
        timer.runAt = before;
        timer.prepare();
        timer.execute();
        timer.release();
        assertTrue(timer.runAt >= before + 120000L);
        assertFalse(timer.completed);

        // cancel does two things: it flags the timer as stopped and it removes the timer from the
        // pending queue.
        timer.cancel();
        assertTrue(timer.stopped);
        assertFalse(waiting.contains(timer));

        // A zero-delay timer that is not repeating is marked completed after a single prepare and
        // release, without any execute.
        BaseTimer once = new BaseTimer(0L, (byte) 0) {
        };
        once.prepare();
        once.release();
        assertTrue(once.completed);
    }

    @Test
    public void watchdogPollingAndReconnectTimersReschedule() throws Exception {
        NetworkWatchdogTimer watchdog = NetworkWatchdogTimer.getInstance();
        watchdog.start();
        assertTrue(waiting.contains(watchdog));
        // no network at hand (its service name is hidden): the next look in 20 minutes
        watchdog.execute();
        assertFalse(PushConfig.networkAvailable);
        assertEquals(1200000L, watchdog.interval);

        PollingTimerTask polling = PollingTimerTask.InstanceHolder.getInstance();
        polling.execute();
        assertEquals(ServerConfig.POLL_INTERVAL_MS, polling.interval);

        // With connected set to false, the reconnect timer queues itself again and stamps
        // lastReconnectTime.
        PushConfig.connected = false;
        ReconnectTimer reconnect = ReconnectTimer.getInstance();
        reconnect.execute();
        assertTrue(waiting.contains(reconnect));
        assertTrue(PushConfig.lastReconnectTime > 0L);

        // the backoff needs a network; without one it gives its cap
        PushConfig.setReconnectDelay(300L);
        // setReconnectDelay stores 300 ms in reconnectInterval. nextInterval still returns 1200000
        // ms, the same 20 minutes the watchdog falls back to.
        assertEquals(1200000L, new TimeoutCalculator().nextInterval());
        assertEquals(300L, PushConfig.reconnectInterval);
    }
}
