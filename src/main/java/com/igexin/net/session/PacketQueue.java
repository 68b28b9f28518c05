/*
 * Holds the one socket session for the whole process. onSocketConnected stores the socket and
 * starts a ReadTask and a WriteTask on the TaskExecutor, both using the same codec. send queues
 * items under the lock and signals condition, and session events reach the handler as messages
 * through post. close stops every task, closes the socket and clears PushConfig.connected, and
 * reset also drops the queued items. shouldClose and cleanTasks let the handler tell when the
 * session has ended and forget tasks that are done.
 */
package com.igexin.net.session;

import android.os.Handler;

import com.igexin.c.a.base64.CodecChain;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.common.lib.net.connection.session.callback.SocketCallback;
import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;

import java.io.IOException;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The socket session: its socket, its connect, read and write tasks and the packets
 * waiting for the writer.
 */
public final class PacketQueue {
    /**
     * Eager singleton, created along with the class.
     */
    private static final PacketQueue instance = new PacketQueue();
    public volatile Socket socket;
    public volatile NetTask connectTask;
    public volatile ReadTask receiveTask;
    public volatile WriteTask sendTask;
    public volatile boolean closeRequested;
    /**
     * Guards queue and owns condition; signalAll needs the lock held, so send and flush take it
     * first.
     */
    public final ReentrantLock lock = new ReentrantLock();
    public final Condition condition = lock.newCondition();
    /**
     * A plain LinkedList, so every access has to hold lock.
     */
    public final Queue<QueueItem> queue = new LinkedList<QueueItem>();
    // the packet codec the reader and the writer go through
    public volatile CodecChain codec;
    // the session's message handler
    public volatile Handler handler;

    public static PacketQueue getInstance() {
        return instance;
    }

    public final boolean send(QueueItem item) {
        lock.lock();
        try {
            queue.offer(item);
            condition.signalAll();
        } finally {
            lock.unlock();
        }
        // Always true, since the LinkedList accepts any item.
        return true;
    }

    // wakes the writer
    public final void flush() {
        lock.lock();
        try {
            condition.signalAll();
        } finally {
            lock.unlock();
        }
    }

    public final void post(MessageType type, Object obj) {
        Handler target = handler;
        // The message is dropped when no handler is set yet; what is the enum ordinal, so
        // CHECK_CLOSE is sent as 2.
        if (target != null) {
            target.sendMessage(target.obtainMessage(type.ordinal(), obj));
        }
    }

    public final void onSocketConnected(Socket socket) {
        this.socket = socket;
        closeRequested = false;
        try {
            // Both tasks take the codec as it is at this moment, so a later change of codec does
            // not reach them.
            receiveTask = new ReadTask(new StreamReader(socket.getInputStream()), codec);
            sendTask = new WriteTask(new StreamWriter(socket.getOutputStream()), codec);
            TaskExecutor.getInstance().addTask(receiveTask, true);
            TaskExecutor.getInstance().addTask(sendTask, true);
        } catch (IOException e) {
            LogHelper.logException(e);
            // If getOutputStream fails, the ReadTask is already built but was never added; close
            // still stops it.
            close();
        }
    }

    // the reader or the writer has stopped (or, done, been cleaned away), or the socket is closed
    public final boolean shouldClose() {
        ReadTask reader = receiveTask;
        WriteTask writer = sendTask;
        Socket current = socket;
        // A finished reader gives true; a socket still set after cleanTasks has nulled sendTask
        // gives true; with no socket and no tasks the result is false.
        return (reader != null && reader.finished) || (writer != null && writer.finished)
                || (current != null && (current.isClosed() || reader == null || writer == null));
    }

    public final void cleanTasks() {
        NetTask connect = connectTask;
        // Only completed tasks are forgotten, and release sets completed only for tasks that do
        // not repeat.
        if (connect != null && connect.completed) {
            connectTask = null;
        }
        ReadTask reader = receiveTask;
        if (reader != null && reader.completed) {
            receiveTask = null;
        }
        WriteTask writer = sendTask;
        if (writer != null && writer.completed) {
            sendTask = null;
        }
    }

    public final void close() {
        // Each volatile field is read into a local before use, so a concurrent change cannot null
        // it between the check and the call.
        NetTask connect = connectTask;
        if (connect != null) {
            connect.cancel();
        }
        ReadTask reader = receiveTask;
        if (reader != null) {
            reader.stop();
        }
        WriteTask writer = sendTask;
        if (writer != null) {
            writer.stop();
        }
        Socket current = socket;
        // socket is cleared before the close, so shouldClose stops seeing it at once;
        // PushConfig.connected becomes false even when no socket was open.
        socket = null;
        PushConfig.connected = false;
        if (current != null) {
            try {
                current.close();
            } catch (IOException e) {
                // A failing close is only logged, and the task fields are still cleared below.
                LogHelper.logException(e);
            }
        }
        connectTask = null;
        receiveTask = null;
        sendTask = null;
    }

    // drops the socket and the packets still waiting for it
    public final void reset() {
        // close runs outside the lock; only clearing the queue needs it.
        close();
        lock.lock();
        try {
            queue.clear();
        } finally {
            lock.unlock();
        }
    }

    public final void scheduleCheck() {
        // Asynchronous: the check runs on the handler's thread when the message arrives.
        post(MessageType.CHECK_CLOSE, null);
    }

    public final void handleError() {
        close();
    }

    /**
     * Turns socket callbacks into handler messages, so session state changes on the handler's
     * thread.
     */
    public static final class ConnectCallback implements SocketCallback {
        private final PacketQueue queue;

        public ConnectCallback(PacketQueue queue) {
            this.queue = queue;
        }

        @Override
        public final void onConnecting() {
        }

        @Override
        public final void onSuccess(Socket socket) {
            queue.post(MessageType.CONNECTED, socket);
        }

        @Override
        public final void onFailure(Exception error) {
            // The handler receives the error's toString text, not the exception itself.
            queue.post(MessageType.ERROR, error.toString());
        }

        // the task's own finish message follows
        @Override
        public final void onFinish() {
        }
    }
}
