/*
 * Singleton that schedules connection checks: detect cancels any queued ConnectionTask and queues
 * a new one after PushConfig.heartbeatDelay milliseconds, and a received heartbeat records its
 * time and tells ReportManager to update.
 */
package com.igexin.push.protocol;

import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.base.core.task.net.conn.ConnectionTask;
import com.igexin.push.core.PushConfig;
import com.igexin.push.report.ReportManager;

import java.util.concurrent.TimeUnit;

// Checks the connection after the heartbeat delay; a heartbeat's answer shows the client is active.
public final class HeartbeatManager {
    public volatile long lastHeartbeatTime;

    public static final class Holder {
        private static final HeartbeatManager instance = new HeartbeatManager();

        public static HeartbeatManager getInstance() {
            return instance;
        }
    }

    public final void detect() {
        TaskExecutor executor = TaskExecutor.getInstance();
        // Cancelling first means repeated calls push the check back instead of stacking several
        // pending checks.
        executor.taskQueue.cancel(ConnectionTask.class);
        ConnectionTask task = new ConnectionTask();
        task.setDelay(PushConfig.heartbeatDelay, TimeUnit.MILLISECONDS);
        executor.addTask(task, false);
    }

    public final void onHeartbeatReceived() {
        lastHeartbeatTime = System.currentTimeMillis();
        ReportManager.getInstance().update();
    }
}
