/*
 * The scheduler for the whole process, created lazily with double-checked locking; the volatile
 * field means threads that skip the lock only ever see a fully built object. Besides scheduling,
 * it stamps activity time and hands outgoing packets to the PacketQueue singleton.
 */
package com.igexin.c.a.base64;

import com.igexin.common.base.task.AlarmTaskScheduler;
import com.igexin.common.base.task.event.PushPacket;
import com.igexin.common.base.task.event.TaskCallback;
import com.igexin.net.session.PacketQueue;
import com.igexin.net.session.QueueItem;

/**
 * The push client's one task scheduler, which also hands packets to the socket session.
 */
public class TaskExecutor extends AlarmTaskScheduler {
    private static volatile TaskExecutor instance;
    // the RC4 key of version-1 frames that bring none of their own
    public volatile byte[] defaultKey;

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    // traffic on the session counts as an event
    public static void update() {
        // Writes wall-clock milliseconds into the lastEventTime field inherited from
        // AlarmTaskScheduler.
        getInstance().lastEventTime = System.currentTimeMillis();
    }

    public final QueueItem sendPacket(String address, String clientId, PushPacket packet) {
        // Sends with an ack timeout of 0 and no callback.
        return sendPacketWithAck(address, clientId, packet, 0, null);
    }

    // queues the packet for the session's writer; null when it could not be queued
    public final QueueItem sendPacketWithAck(String address, String clientId, PushPacket packet, int ackTimeout, TaskCallback callback) {
        // Only the packet, the ack timeout and the callback go into the item; address and clientId
        // are not stored in it.
        QueueItem item = new QueueItem(packet, ackTimeout, callback);
        // PacketQueue.send always returns true, so the new item is what comes back.
        return PacketQueue.getInstance().send(item) ? item : null;
    }
}
