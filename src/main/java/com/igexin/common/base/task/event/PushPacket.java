/*
 * Base of everything the scheduler hands out: subclasses give a type and may override reset,
 * isDiscarded and getTargetId, whose defaults leave every event live and open to any handler.
 */
package com.igexin.common.base.task.event;

/**
 * What the task scheduler hands to its event handlers: a decoded packet (type 0 or above)
 * or a task (negative type), which is released once it has been handled.
 */
public abstract class PushPacket {
    /**
     * volatile, so a value set on one worker thread is seen on the others.
     */
    private volatile boolean inProgress;

    public abstract int getType();

    public void reset() {
    }

    public boolean isDiscarded() {
        return false;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }

    // the id of the handler the event is meant for; 0 offers it to every handler
    public long getTargetId() {
        return 0L;
    }
}
