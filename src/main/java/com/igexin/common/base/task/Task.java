/*
 * Base class of scheduled work, holding the timing, ordering, grouping and state fields that the
 * scheduler reads, plus lifecycle hooks for subclasses. prepare calls onCreate, execute does the
 * work, release marks a task that does not repeat as completed and then calls onClose, and abort
 * calls onInterrupt and then onStop. The flags that cross threads are volatile; priority,
 * createdAt and groupId are plain fields.
 */
package com.igexin.common.base.task;

import com.igexin.common.base.task.event.PushPacket;
import com.igexin.common.base.task.event.TaskCallback;
import com.igexin.common.base.task.event.TaskListener;

import java.util.concurrent.TimeUnit;

/**
 * A unit of work for the task scheduler: ordered by runAt, then priority, then creation;
 * tasks of one group run one after another on the same worker.
 */
public abstract class Task extends PushPacket {
    /**
     * Static, so every task shares one scheduler; nothing in this class assigns it.
     */
    public static AlarmTaskScheduler scheduler;

    /**
     * The wall-clock millisecond at which the task falls due; 0 means due now, because
     * TaskQueue.poll compares it with currentTimeMillis.
     */
    public volatile long runAt;
    public int priority;
    /**
     * Taken from System.nanoTime, so it is only good for ordering tasks within one process run,
     * not as a clock time.
     */
    public long createdAt;
    public volatile boolean failed;
    public volatile boolean removed;
    public volatile boolean completed;
    public volatile boolean cancelled;
    public volatile boolean repeating;
    public volatile boolean interrupted;
    public int groupId;
    public int attempts;
    public Object payload;
    public TaskCallback callback;
    public Exception lastError;
    public TaskListener listener;
    public byte typeCode;
    /**
     * Holds the handler id given to setListener and is returned by getTargetId; 0 offers the task
     * to every handler.
     */
    private long targetId;

    public Task(int groupId) {
        this.groupId = groupId;
        this.createdAt = System.nanoTime();
    }

    public boolean isPooled() {
        return false;
    }

    @Override
    public boolean isDiscarded() {
        // Because of this, the cancelled flag that TaskQueue.cancel sets also marks the task as
        // discarded for handlers.
        return cancelled;
    }

    @Override
    public long getTargetId() {
        return targetId;
    }

    @Override
    public void reset() {
        // Clears only the failure state; completed, cancelled, repeating and runAt stay as they
        // were.
        failed = false;
        lastError = null;
        interrupted = false;
    }

    public final void prepare() {
        onCreate();
    }

    public void execute() throws Exception {
    }

    // a task that does not repeat is done once it has run
    public void release() {
        if (!repeating) {
            completed = true;
        }
        onClose();
    }

    public final void abort() {
        onInterrupt();
        onStop();
    }

    public final void finish() {
        completed = true;
    }

    public final void setType(byte typeCode) {
        this.typeCode = typeCode;
    }

    public final void setDelay(long delay, TimeUnit unit) {
        // With delay 5 and SECONDS at now=1000, runAt becomes 6000; a delay of zero or less sets
        // 0, so the task is due at once.
        runAt = delay > 0L ? System.currentTimeMillis() + unit.toMillis(delay) : 0L;
    }

    public final void setListener(int handlerId, TaskListener listener) {
        this.targetId = handlerId;
        this.listener = listener;
    }

    /**
     * Copies the scheduling fields but not the state flags, createdAt, listener or targetId, so
     * the copy keeps its own creation order.
     */
    protected void copyFrom(Task other) {
        runAt = other.runAt;
        priority = other.priority;
        repeating = other.repeating;
        groupId = other.groupId;
        attempts = other.attempts;
        payload = other.payload;
        callback = other.callback;
    }

    public void onCreate() {
    }

    public void onClose() {
    }

    public void onStop() {
    }

    public void onInterrupt() {
    }
}
