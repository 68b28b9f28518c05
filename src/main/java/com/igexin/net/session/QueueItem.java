package com.igexin.net.session;

import com.igexin.common.base.task.event.TaskCallback;

// A packet waiting for the session's writer.
public final class QueueItem {
    public final Object payload;
    public final int ackTimeout;
    public final TaskCallback callback;

    public QueueItem(Object payload, int ackTimeout, TaskCallback callback) {
        this.payload = payload;
        this.ackTimeout = ackTimeout;
        this.callback = callback;
    }
}
