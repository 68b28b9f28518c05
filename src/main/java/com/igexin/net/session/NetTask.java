/*
 * Pooled task base for the session's connect, read and write work: execute runs the superclass
 * step and then connect, and release reports TASK_FINISHED to the session handler through
 * PacketQueue.post.
 */
package com.igexin.net.session;

import com.igexin.c.a.base64.CodecChain;
import com.igexin.c.a.base64.UrlRequest;

/**
 * A task of the socket session (connect, read, write); each runs on a worker of its own
 * and tells the session's handler when it is done.
 */
public abstract class NetTask extends UrlRequest {
    /**
     * Starts true; stop and cancel clear it, and no method here sets it back.
     */
    public volatile boolean running = true;
    public volatile boolean finished;
    public volatile State state;
    public volatile String error;

    public NetTask(int type, CodecChain chain) {
        // No url is given at construction.
        super(type, null, chain);
    }

    @Override
    public final boolean isPooled() {
        return true;
    }

    @Override
    public void execute() throws Exception {
        super.execute();
        connect();
    }

    public void connect() throws Exception {
    }

    @Override
    public void release() {
        super.release();
        // Runs after super.release, so a task that does not repeat is already marked completed
        // when the handler receives TASK_FINISHED, and cleanTasks then forgets it.
        onFinish();
    }

    public void onFinish() {
        PacketQueue.getInstance().post(MessageType.TASK_FINISHED, this);
    }

    public void stop() {
        running = false;
    }

    public void cancel() {
        stop();
    }
}
