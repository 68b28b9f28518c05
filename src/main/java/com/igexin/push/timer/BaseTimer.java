/*
 * Timers here are scheduler tasks that track whether they are inside a run. onCreate and onStop
 * toggle that flag, and release works out the next run time for repeating timers. reschedule puts
 * a timer back in the queue only when it is not running. A timer rescheduled during its own run
 * keeps the new time, because release moves runAt only when that time is already past.
 */
package com.igexin.push.timer;

import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.common.base.task.Task;

import java.util.concurrent.TimeUnit;

/**
 * A timer on the task scheduler: it runs once its delay is over; a repeating one runs again
 * at the time it set itself, else after its last delay.
 */
public abstract class BaseTimer extends Task {
    public volatile long interval;
    public volatile boolean stopped;
    /**
     * True from onCreate until onStop or release; reschedule reads it to decide whether to
     * re-queue the timer.
     */
    private volatile boolean inRun;

    /**
     * The first delay also becomes the repeat interval.
     */
    public BaseTimer(long delay, byte type) {
        super(0);
        this.interval = delay;
        setType(type);
        setDelay(delay, TimeUnit.MILLISECONDS);
    }

    @Override
    public int getType() {
        // Returns 0 unless a subclass overrides getType, getTypeId or getTaskType.
        return getTypeId();
    }

    public int getTypeId() {
        return getTaskType();
    }

    public int getTaskType() {
        return 0;
    }

    @Override
    public void execute() throws Exception {
        onTimer();
    }

    public void onTimer() {
        onRun();
    }

    public void onRun() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    public void onCreate() {
        inRun = true;
    }

    @Override
    public void onStop() {
        inRun = false;
    }

    @Override
    public void release() {
        inRun = false;
        // Example: with interval 60000, a finished run whose runAt is past gets runAt = now +
        // 60000. With interval 0, the timer is marked removed instead.
        if (repeating && !removed && runAt <= System.currentTimeMillis()) {
            if (interval > 0) {
                runAt = System.currentTimeMillis() + interval;
            } else {
                removed = true;
            }
        }
        super.release();
    }

    // the timer's next run; a timer that is not running is put back into the scheduler's queue
    public final void reschedule(long delay, TimeUnit unit) {
        // Clears every end state first, so a cancelled or finished timer can run again.
        stopped = false;
        removed = false;
        completed = false;
        cancelled = false;
        interval = unit.toMillis(delay);
        runAt = System.currentTimeMillis() + interval;
        if (!inRun) {
            TaskExecutor executor = TaskExecutor.getInstance();
            // Removing the timer first keeps it from sitting in the pending queue twice.
            executor.taskQueue.pending.remove(this);
            executor.addTask(this, false);
        }
    }

    /**
     * Leaves inRun alone. A timer cancelled during its run is still marked removed, so release
     * does not set another run for it.
     */
    public final void cancel() {
        stopped = true;
        removed = true;
        TaskExecutor.getInstance().taskQueue.pending.remove(this);
    }
}
