/*
 * First-in, first-out queue of events on a lock-free ConcurrentLinkedQueue, together with the time
 * of the last acknowledged status reply.
 */
package com.igexin.common.base.task;

import com.igexin.common.base.task.event.PushPacket;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Events waiting for the scheduler's handlers, in the order they were posted.
 */
final class EventQueue {
    private final ConcurrentLinkedQueue<PushPacket> events = new ConcurrentLinkedQueue<PushPacket>();
    /**
     * Wall-clock milliseconds, and 0 until acknowledge is first called; volatile, so readers on
     * other threads see the update.
     */
    volatile long acknowledgedAt;

    final void push(PushPacket event) {
        // offer on this unbounded queue never blocks or fails, but a null event throws
        // NullPointerException.
        events.offer(event);
    }

    final PushPacket poll() {
        // Returns null when the queue is empty.
        return events.poll();
    }

    final boolean isEmpty() {
        return events.isEmpty();
    }

    final void clear() {
        events.clear();
    }

    // a status reply from the server has been handled
    final void acknowledge() {
        acknowledgedAt = System.currentTimeMillis();
    }
}
