/*
 * Priority queue of tasks in the comparator's order, guarded by a ReentrantLock whose Condition
 * lets poll sleep until the head task's runAt. enqueue signals the condition, so a sleeping poll
 * re-checks a head that may now be due sooner. When poll waits for a head due in the future, it
 * asks the scheduler for a wakeup at that time, once for each distinct runAt, tracked in
 * nextRunTime.
 */
package com.igexin.common.base.task;

import java.util.Comparator;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The scheduler's pending tasks in its order; poll waits until the first one is due.
 */
public final class TaskQueue<T extends Task> {
    public final AtomicInteger sequence = new AtomicInteger();
    /**
     * The runAt that poll is waiting for, or 0 when it is not waiting for a timed head.
     */
    public final AtomicLong nextRunTime = new AtomicLong();
    public final PriorityBlockingQueue<T> pending;
    private final AlarmTaskScheduler scheduler;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition changed = lock.newCondition();

    public TaskQueue(AlarmTaskScheduler scheduler, Comparator<? super T> comparator) {
        this.scheduler = scheduler;
        // 11 is only the initial capacity; the queue grows without limit.
        this.pending = new PriorityBlockingQueue<T>(11, comparator);
    }

    public final boolean enqueue(T task) {
        lock.lock();
        try {
            pending.offer(task);
            // Wakes every waiting poll so that it reads the head again.
            changed.signalAll();
        } finally {
            lock.unlock();
        }
        // Always true, because offer on an unbounded PriorityBlockingQueue does not reject.
        return true;
    }

    public final boolean hasType(Class<?> type) {
        for (T task : pending) {
            if (type.isInstance(task)) {
                return true;
            }
        }
        return false;
    }

    // drops the waiting tasks of a type
    public final void cancel(Class<?> type) {
        // Runs without the lock; the queue's iterator does not throw when the queue changes, so
        // removing inside the loop works. The flag is set before removal, so a task taken in the
        // meantime is still marked.
        for (T task : pending) {
            if (type.isInstance(task)) {
                task.cancelled = true;
                pending.remove(task);
            }
        }
    }

    // the next due task, or null once the waiting thread is interrupted
    public final T poll() {
        lock.lock();
        try {
            while (true) {
                T head = pending.peek();
                long now = System.currentTimeMillis();
                // A runAt of 0 is always due, so such a head is returned at once.
                if (head != null && head.runAt <= now) {
                    nextRunTime.set(0L);
                    return pending.poll();
                }
                if (head == null) {
                    nextRunTime.set(0L);
                    // The queue is empty, so wait without a timeout until enqueue signals.
                    changed.await();
                } else {
                    // With a head due at 5000 and now=4200, a wakeup for 5000 is requested only if
                    // 5000 was not already recorded; then the wait lasts up to 800 ms or until a
                    // signal, and the loop checks again.
                    if (nextRunTime.getAndSet(head.runAt) != head.runAt) {
                        scheduler.scheduleWakeup(head.runAt);
                    }
                    changed.await(head.runAt - now, TimeUnit.MILLISECONDS);
                }
            }
        } catch (InterruptedException e) {
            // Catching the interrupt clears the thread's interrupt status, so callers have to
            // treat null as the signal to stop.
            return null;
        } finally {
            lock.unlock();
        }
    }
}
