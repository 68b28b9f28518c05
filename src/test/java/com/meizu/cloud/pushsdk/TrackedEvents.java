/*
 * Reads the push tracker's pending-event count reflectively, going from PushManager2's static
 * instance field to the tracker's emitter and on to the emitter's buffer list. awaitGrowth polls
 * that count until it reaches the expected value or five seconds pass.
 */
package com.meizu.cloud.pushsdk;

import com.meizu.cloud.pushsdk.push.emitter.Emitter;
import com.meizu.cloud.pushsdk.push.tracker.Tracker;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Counts the report events that wait in the push tracker's emitter. Every event key is hidden (""),
 * so the events can only be counted; the collector's address is hidden too, so they never leave.
 */
final class TrackedEvents {
    private TrackedEvents() {
    }

    static int count() throws Exception {
        Field instance = com.meizu.cloud.pushsdk.push.PushManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        Object tracker = instance.get(null);
        // No shared tracker has been created yet, so there are no events to count.
        if (tracker == null) {
            return 0;
        }
        Field emitterField = Tracker.class.getDeclaredField("emitter");
        emitterField.setAccessible(true);
        Emitter emitter = (Emitter) emitterField.get(tracker);
        Field buffer = Emitter.class.getDeclaredField("buffer");
        buffer.setAccessible(true);
        // The buffer's size is read while holding the emitter's monitor.
        synchronized (emitter) {
            return ((List<?>) buffer.get(emitter)).size();
        }
    }

    /** Waits until the count has grown by the expected number, and gives the new count. */
    static int awaitGrowth(int before, int growth) throws Exception {
        // Checks every 20 ms for up to five seconds and returns the growth seen, now minus before.
        // For example, with before 3 and growth 2 but the count stuck at 4, it returns 1.
        long end = System.currentTimeMillis() + 5000;
        int now = count();
        while (now != before + growth && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            now = count();
        }
        return now - before;
    }
}
