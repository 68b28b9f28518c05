/*
 * Envelope for one outgoing packet: the payload, the ack timeout and the callback to tell, plus a
 * url that stays mutable and is set after construction.
 */
package com.igexin.net.session;

import com.igexin.common.base.task.event.TaskCallback;
import com.igexin.common.framework.pipeline.Envelope;

// A packet waiting for the session's writer.
public class QueueItem implements Envelope {
    public final Object payload;
    public final int ackTimeout;
    public final TaskCallback callback;
    // the address the item goes to
    public String url;

    public QueueItem(Object payload, int ackTimeout, TaskCallback callback) {
        this.payload = payload;
        this.ackTimeout = ackTimeout;
        this.callback = callback;
    }
}
