/*
 * Keeps the push service's long connection alive by reacting to network changes, connect and
 * disconnect requests, and heartbeat scheduling. Most connection state lives in static PushConfig
 * fields such as heartbeatDelay, activated and lastNetworkState; the one exception is the instance
 * flag connected. Requests to connect or disconnect go through switchState, and either path ends
 * in reconnect, which can zero the heartbeat delay and then runs heartbeat detection.
 * scheduleHeartbeat takes the next interval from the client manager's provider, stores it in
 * PushConfig and arms ReconnectTimer with it. Outgoing packets go through sendMessage, which gates
 * them on activation and on the connected flag before handing them to TaskExecutor.
 */
package com.igexin.push.control;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.common.base.task.Task;
import com.igexin.common.base.task.TaskQueue;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.base.core.task.net.conn.ActionType;
import com.igexin.base.core.task.net.conn.ConnectionTask;
import com.igexin.push.config.RemoteConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.net.session.PacketQueue;
import com.igexin.push.core.ActionDispatcher;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.protocol.HeartbeatManager;
import com.igexin.push.protocol.PacketCallback;
import com.igexin.push.handler.PushClientManager;
import com.igexin.push.protocol.action.ConnectivityChangeTask;
import com.igexin.push.protocol.action.StartServerTask;
import com.igexin.push.protocol.packet.AppInfoPacket;
import com.igexin.push.protocol.packet.AuthPacket;
import com.igexin.push.protocol.packet.BasePacket;
import com.igexin.push.protocol.packet.BatchPacket;
import com.igexin.push.timer.ReconnectTimer;
import com.igexin.push.util.PushSystemUtils;

/**
 * 长连接维护管理，包括：心跳、断线重连、网络状态变更响应等
 */
public class ConnectionManager {
    /**
     * Prefix for most log lines written here; it is empty unless set elsewhere.
     */
    public static String tag = "";
    /**
     * Instance flag flipped only by switchState; sendMessage hands packets to the executor only
     * while it is true.
     */
    public boolean connected;

    /**
     * 分发action
     *
     * @param anInt action类型
     */
    public static void dispatchAction(int anInt) {
        TaskExecutor taskExecutor;

        // Only these two action types are handled and any other value is ignored; after queuing,
        // interruptDispatcher is called so the dispatcher notices the new task.
        if (anInt == ActionType.CONNECTIVITY_CHANGE) {
            taskExecutor = TaskExecutor.getInstance();
            taskExecutor.addTask(new ConnectivityChangeTask(), false);
            taskExecutor.interruptDispatcher();
        } else if (anInt == ActionType.START_SERVER) {
            taskExecutor = TaskExecutor.getInstance();
            taskExecutor.addTask(new StartServerTask(), false);
            taskExecutor.interruptDispatcher();
        }
    }

    /**
     * 将数据包交给PushActionHandler处理
     *
     * @param packet 为null时不做处理
     */
    public static void submitTask(BasePacket packet) {
        if (packet==null) {
            return;
        }

        // Delegates to the singleton handler; nothing is returned to the caller.
        PushActionHandler.getInstance().handle(packet);
    }

    /**
     * 发起心跳断线探测
     *
     * @param immediate true时先将心跳延迟置0再探测，false只探测
     */
    public static void reconnect(boolean immediate) {
        LogHelper.logFile(tag + StringDecoder._se_v1("").intern() + immediate, new Object[0]);
        /***
         * 立即重连时，设置探测间隔为0
         */
        if (immediate) {
            PushConfig.setHeartbeatDelay(0);
        }

        // Detection uses whatever heartbeatDelay is current, so with immediate false the delay set
        // earlier by scheduleHeartbeat is left in place.
        HeartbeatManager detector = HeartbeatManager.Holder.getInstance();
        detector.detect();
    }

    /**
     * 断开或重新连接
     *
     * @param connect 是否要连接，true重新建立连接，false断开连接
     */
    private void switchState(boolean connect) {
        // The same message text is built once for the error log and once for the file log.
        StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern()).append(connect);
        String segment = StringDecoder._se_v1("").intern();
        StringBuilder detail = builder.append(segment).append(connected);
        String delaySegment = StringDecoder._se_v1("").intern();
        LogHelper.logError(tag, detail.append(delaySegment).append(PushConfig.heartbeatDelay).toString());
        LogHelper.logFile(tag + StringDecoder._se_v1("").intern() + connect + segment + connected + delaySegment + PushConfig.heartbeatDelay, new Object[0]);

        // No state change: if already connected, not yet activated and the delay exceeds 1500, the
        // heartbeat is rescheduled; for example a delay of 3000 is rescheduled, while 1000 returns
        // untouched.
        if (connected == connect) {
            if (connected && !PushConfig.activated && PushConfig.heartbeatDelay > 1500) {
                LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);

                PushConfig.setHeartbeatDelay(0);
                // scheduleHeartbeat then overwrites the zero with the provider's next interval and
                // schedules the timer with that value.
                scheduleHeartbeat();
            }

            return;
        }

        connected = connect;
        if (connected) {
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);

            // startConnect only logs and calls reconnect(true), so both branches zero the delay
            // and run detection.
            startConnect();
        } else {
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);

            reconnect(true);
        }
    }

    /**
     * 设置或更新心跳延迟探测
     */
    public static void scheduleHeartbeat() {
        /**
         * 把当前session的延迟时间赋值给pushConfig中的heartbeatDelay 心跳间隔时间
         */
        PushConfig.setHeartbeatDelay(PushClientManager.Holder.getInstance().intervalProvider.nextInterval());
        // The interval just stored in PushConfig is read back here and passed to the timer, so
        // both always hold the same value.
        ReconnectTimer timerTask = ReconnectTimer.getInstance();
        long delay = PushConfig.heartbeatDelay;
        /**
         * 按心跳间隔安排定时任务
         */
        timerTask.schedule(delay);
    }

    public static void onNetworkChanged() {
        // The context state is set before connectivity is read. The result is then compared with
        // lastNetworkState: offline runs reconnect(false), and offline-to-online runs
        // startConnect.
        PushContext.getInstance().setState(PushContext.State.NETWORK_CHANGED);

        boolean bool = PushSystemUtils.isNetworkConnected();
        StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern()).append(bool);
        String segment = StringDecoder._se_v1("").intern();
        LogHelper.logError(tag, builder.append(segment).append(PushConfig.lastNetworkState).toString());
        LogHelper.logFile(tag + StringDecoder._se_v1("").intern() + bool + segment + PushConfig.lastNetworkState, new Object[0]);
        PushClientManager clientManager = PushClientManager.Holder.getInstance();
        clientManager.reset();

        if (!bool) {
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
            reconnect(false);
        } else if (!PushConfig.lastNetworkState) {
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
            startConnect();
        }
        // Any online result, whether new or unchanged, also notifies the controller. For example,
        // online followed by online skips startConnect but still calls onNetworkAvailable.
        if (bool) {
            ConnectionController.getInstance().onNetworkAvailable();
        }
        // Updated last so the next call compares against this observation.
        PushConfig.lastNetworkState = bool;
    }


    /**
     * Returns true unless both flags are set; for example, pushEnabled true with serviceEnabled
     * false gives true.
     */
    public static boolean isNotReady() {
        if (PushConfig.pushEnabled && PushConfig.serviceEnabled) {
            return false;
        }
        return true;
    }

    private boolean isConnected() {
        return connected;
    }

    /**
     * 开始连接长连接服务器
     */
    private static void startConnect() {
        LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
        reconnect(true);
    }

    private static void checkConnection() {
        // statusCode is reset to -1 on every path before the branches below.
        PushConfig.statusCode = -1;
        //本地模式
        if (PushConfig.localMode) {
            String text = StringDecoder._se_v1("").intern();
            LogHelper.logError(tag, text);
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
            LogHelper.logFile(text, new Object[0]);
        } else {

            //如果当前有网
            if (PushSystemUtils.isNetworkConnected()) {
                //如果重用
                if (PushConfig.reuseConnection) {
                    // Only path that schedules a heartbeat: not local mode, network up and
                    // reuseConnection set.
                    scheduleHeartbeat();
                } else {
                    LogHelper.logError(tag, StringDecoder._se_v1("").intern());
                    LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
                }
            } else {
                LogHelper.logError(tag, StringDecoder._se_v1("").intern());
                LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
            }
        }
    }

    /**
     * 断开长连接
     */
    private static void stopConnection() {
        // The connection is closed, the context is marked STOPPED, then the same connection object
        // is fetched again and reset.
        ConnectionController.getInstance().getConnection().close();
        PacketQueue connection = ConnectionController.getInstance().getConnection();
        PushContext.getInstance().setState(PushContext.State.STOPPED);
        connection.reset();
        // Only the logged text differs between the ready and not-ready cases.
        if (isNotReady()) {
            LogHelper.logError(tag, StringDecoder._se_v1("").intern());
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
        } else {
            LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
        }
        TaskQueue<Task> queue = TaskExecutor.getInstance().taskQueue;
        // The task queue may be null, so cancelling queued ConnectionTask entries is skipped in
        // that case.
        if (queue != null) {
            queue.cancel(ConnectionTask.class);
        }
        // Runs detection without zeroing the delay.
        reconnect(false);
    }

    /**
     * 向服务器传送数据
     */
    private int sendMessage(String requestId, BasePacket packet) {
        // Convenience overload that sends without asking for an ack.
        return this.sendMessage(requestId, packet, false);
    }

    /**
     * 向服务器发送异步请求
     *
     * @param requestId 请求标识，为null时返回-1
     * @param packet 请求，具体内容在此传送
     * @param needsAck 请求是否需要ack，true为需要对方返回ack，false为不需要ack
     *
     */
    public final int sendMessage(String requestId, BasePacket packet, boolean needsAck) {
        // Return codes: -1 when the id or packet is null, -3 when blocked before activation, -2
        // when the executor returns null, and 0 otherwise.
        if ((requestId == null) || (packet == null)) {
            return -1;
        }

        /**
         * 未登录时，只放行AuthPacket、BatchPacket和AppInfoPacket
         */
        if (!(PushConfig.activated || (packet instanceof AuthPacket) || (packet instanceof BatchPacket) || (packet instanceof AppInfoPacket))) {
            // Reached only when not activated and the packet is none of the three allowed types;
            // the class name is logged.
            LogHelper.logFile(StringDecoder._se_v1("").intern() + packet.getClass().getName(), new Object[0]);
            return -3;
        }
        // When connected is false nothing is sent, yet execution still falls through and returns
        // 0.
        if (connected){
            if (needsAck) {
                int ackTimeout = RemoteConfig.ackTimeout;
                // A missing or invalid remote value falls back to 10; for example, 0 or -5 becomes
                // 10, while 30 stays 30.
                if (ackTimeout <= 0) {
                    ackTimeout = 10;
                }
                String connectAddress = SDKUrlConfig.getConnectAddress();
                String clientId = PushConfig.clientId;
                PacketCallback callback = new PacketCallback();
                // A fresh callback is created for each acked send; a null result from the executor
                // is reported as -2.
                if (TaskExecutor.getInstance().sendPacketWithAck(connectAddress, clientId, packet, ackTimeout, callback) == null) {
                    return -2;
                }
            } else {

                String connectAddress = SDKUrlConfig.getConnectAddress();
                String clientId = PushConfig.clientId;
                if (TaskExecutor.getInstance().sendPacket(connectAddress, clientId, packet) == null) {
                    return -2;
                }
            }
        }
        return 0;
    }

    /**
     * 尝试建立长连接
     */
    public final void tryConnect() {
        boolean pushEnabled = PushConfig.pushEnabled;
        boolean serviceEnabled = PushConfig.serviceEnabled;
        boolean networkConnected = PushSystemUtils.isNetworkConnected();

        // All three conditions must hold or nothing happens. If already connected, switchState may
        // only reschedule the heartbeat.
        if (pushEnabled && serviceEnabled && networkConnected) {
            switchState(true);
        }
    }

    public final void disconnect() {
        // Runs first so an existing connection triggers reconnect(true) before activation is
        // cleared.
        switchState(false);
        // The dispatcher is stopped only when the client was activated.
        if (PushConfig.activated) {
            PushConfig.activated = false;
            ActionDispatcher.getInstance().stop();
        }
        LogHelper.logFile(tag + StringDecoder._se_v1("").intern(), new Object[0]);
        // The connection is reset whether or not the state changed.
        ConnectionController.getInstance().getConnection().reset();
    }
}
