/*
 * Drives AlarmTaskScheduler through its task queue, pooled workers, repeating tasks, event
 * delivery to registered handlers and the broadcast that wakes its dispatcher, and checks that
 * PushService starts the shared TaskExecutor. A Job appends its name to the shared log when it
 * runs, so tests judge order and outcome by reading that list, and a latch lets a test hold a job
 * mid-run. Most tests build a fresh scheduler, and because work runs on other threads they poll
 * the log with await instead of assuming it has finished.
 */
package com.igexin.common.base.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.igexin.HostedTest;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.common.base.task.event.EventHandler;
import com.igexin.common.base.task.event.PushPacket;
import com.igexin.sdk.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class AlarmTaskSchedulerTest extends HostedTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Jobs append from scheduler and worker threads while the test thread reads, hence a
     * copy-on-write list.
     */
    private final List<String> log = new CopyOnWriteArrayList<>();

    /**
     * When run, records its thread, optionally blocks on the latch, then either throws (when named
     * boom) or logs its name. As an inner class it writes to this test's log.
     */
    private class Job extends Task {
        final String name;
        final CountDownLatch gate;
        final boolean pooled;
        /**
         * volatile so the test thread sees which thread ran the job once it has finished.
         */
        volatile Thread thread;

        Job(String name, int groupId, boolean pooled, CountDownLatch gate) {
            super(groupId);
            this.name = name;
            this.pooled = pooled;
            this.gate = gate;
        }

        @Override
        public boolean isPooled() {
            return pooled;
        }

        @Override
        public void execute() throws Exception {
            thread = Thread.currentThread();
            if (gate != null) {
                // The wait is bounded: if a test never opens the gate, the job carries on after
                // five seconds instead of holding its thread forever.
                gate.await(5, TimeUnit.SECONDS);
            }
            if (name.equals("boom")) {
                throw new IllegalStateException(name);
            }
            log.add(name);
        }

        @Override
        public int getType() {
            return -1;
        }
    }

    /**
     * An event of type 5 aimed at one handler id. The event test shows that target 0 reaches every
     * registered handler.
     */
    private static class Packet extends PushPacket {
        final long target;

        Packet(long target) {
            this.target = target;
        }

        @Override
        public int getType() {
            return 5;
        }

        @Override
        public long getTargetId() {
            return target;
        }
    }

    /**
     * The handler logs "id:name" for a Job event and "id:packet" for anything else, then returns
     * takes as its handle result.
     */
    private EventHandler handler(long id, boolean takes) {
        return new EventHandler() {
            public long getId() {
                return id;
            }

            public boolean handle(PushPacket event) {
                // The cast to Job holds because Job is the only Task type used in this file.
                log.add(id + ":" + (event instanceof Task ? ((Job) event).name : "packet"));
                return takes;
            }
        };
    }

    /**
     * Polls at most 500 times at 10 ms (about five seconds) until the list reaches size. On
     * timeout it returns quietly, leaving the next assertion to report the failure.
     */
    private static void await(List<String> list, int size) throws InterruptedException {
        for (int i = 0; i < 500 && list.size() < size; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void pushServiceStartsTheSchedulerThatRunsSubmittedTasks() throws Exception {
        Robolectric.setupService(PushService.class);
        TaskExecutor executor = TaskExecutor.getInstance();
        // Setting up the service is what started the shared executor; the started field is read
        // directly.
        assertTrue(executor.started);
        // The two calls pass opposite boolean flags; each job must still reach the log, whichever
        // path it takes.
        assertTrue(executor.dispatchTask(new Job("queued", 0, false, null), false, true));
        assertTrue(executor.dispatchTask(new Job("inline", 0, false, null), true, false));
        await(log, 2);
        assertTrue(log.contains("queued"));
        assertTrue(log.contains("inline"));
    }

    @Test
    public void tasksRunByRunTimeThenPriorityThenCreation() throws Exception {
        AlarmTaskScheduler scheduler = new AlarmTaskScheduler();
        scheduler.initialize(context);
        CountDownLatch gate = new CountDownLatch(1);
        // The blocker holds the scheduler on its gate while the rest are queued; the 100 ms sleep
        // makes sure it starts first.
        scheduler.addTask(new Job("blocker", 0, false, gate), false);
        Thread.sleep(100);
        Job later = new Job("later", 0, false, null);
        // later is due 300 ms from now, so it runs last even though it was added before first and
        // second.
        later.runAt = System.currentTimeMillis() + 300;
        scheduler.addTask(later, false);
        scheduler.addTask(new Job("first", 0, false, null), false);
        scheduler.addTask(new Job("second", 0, false, null), false);
        // a queued task gets a rising priority, which goes ahead
        scheduler.addTask(new Job("urgent", 0, false, null), true);
        gate.countDown();
        await(log, 5);
        // blocker was already running; urgent goes ahead by priority; first and second follow in
        // creation order; later waits for its run time.
        assertEquals(List.of("blocker", "urgent", "first", "second", "later"), log);
    }

    @Test
    public void pooledTasksOfOneGroupShareAWorker() throws Exception {
        AlarmTaskScheduler scheduler = new AlarmTaskScheduler();
        scheduler.initialize(context);
        CountDownLatch gate = new CountDownLatch(1);
        // a and b share group 7 and c is alone in group 8. Only a waits on the gate.
        Job a = new Job("a", 7, true, gate);
        Job b = new Job("b", 7, true, null);
        Job c = new Job("c", 8, true, null);
        scheduler.addTask(a, false);
        scheduler.addTask(b, false);
        scheduler.addTask(c, false);
        await(log, 1);
        // While a holds group 7's worker, b waits behind it, but c on its own group runs.
        assertEquals(List.of("c"), log);
        gate.countDown();
        await(log, 3);
        assertEquals(List.of("c", "a", "b"), log);
        assertSame(a.thread, b.thread);
        assertNotEquals(a.thread, c.thread);
        // Pooled jobs run off the scheduler's dispatcher thread.
        assertNotEquals(scheduler.dispatcher, a.thread);
    }

    @Test
    public void aPooledRepeatingTaskWaitsForItsNextRunTime() throws Exception {
        AlarmTaskScheduler scheduler = new AlarmTaskScheduler();
        scheduler.initialize(context);
        Job tick = new Job("tick", 0, true, null) {
            @Override
            public void execute() throws Exception {
                super.execute();
                setDelay(300, TimeUnit.MILLISECONDS);
                // Each run moves the next run 300 ms ahead. The run that brings the log to three
                // entries clears repeating, so the ticks stop at three.
                repeating = log.size() < 3;
            }
        };
        tick.repeating = true;
        tick.runAt = System.currentTimeMillis();
        scheduler.addTask(tick, false);
        await(log, 1);
        Thread.sleep(100);
        // 100 ms after the first tick the next one is still about 200 ms away, so only one entry
        // is logged.
        assertEquals(List.of("tick"), log);
        await(log, 3);
        assertEquals(List.of("tick", "tick", "tick"), log);
    }

    @Test
    public void eventsReachTheirTargetAndFailedTasksAreReleasedUnhandled() {
        AlarmTaskScheduler scheduler = new AlarmTaskScheduler();
        scheduler.registerHandler(handler(1, false));
        scheduler.registerHandler(handler(2, true));
        scheduler.postEvent(new Packet(2));
        // Delivery happens inside processEvents on the test thread, so the log can be checked
        // right away.
        scheduler.processEvents();
        assertEquals(List.of("2:packet"), log);

        log.clear();
        scheduler.postEvent(new Packet(0));
        scheduler.processEvents();
        // Target 0 goes to both handlers in registration order, even though handler 1 returns
        // false.
        assertEquals(List.of("1:packet", "2:packet"), log);

        log.clear();
        Job failing = new Job("boom", 0, false, null);
        // Run in place, the throwing job makes dispatchTask return false and leaves the job marked
        // both failed and completed.
        assertEquals(false, scheduler.dispatchTask(failing, true, false));
        assertTrue(failing.failed && failing.completed);
        scheduler.processEvents();
        // No handler receives the failed job when events are processed afterwards.
        assertTrue(log.isEmpty());
    }

    @Test
    public void theAlarmBroadcastWakesTheDispatcher() throws Exception {
        AlarmTaskScheduler scheduler = new AlarmTaskScheduler();
        scheduler.initialize(context);
        // Gives the dispatcher time to start and go idle before anything is posted.
        Thread.sleep(100);
        scheduler.registerHandler(handler(3, true));
        scheduler.postEvent(new Packet(3));
        Thread.sleep(100);
        // Posting alone does not wake the dispatcher: 100 ms later the event is still undelivered.
        assertTrue(log.isEmpty());
        // The wake-up broadcast's action is the package name; idling the main looper delivers it
        // to the scheduler's receiver.
        context.sendBroadcast(new Intent(context.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        await(log, 1);
        assertEquals(List.of("3:packet"), log);
    }
}
