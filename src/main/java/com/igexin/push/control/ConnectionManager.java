package com.igexin.push.control;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.base.core.log.file.FileLogger;
import com.igexin.net.session.QueueItem;
import com.igexin.base.core.queue.TaskQueue;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.base.core.task.net.conn.ActionType;
import com.igexin.base.core.task.net.conn.ConnectionTask;
import com.igexin.base.core.task.net.conn.HeartbeatDetector;
import com.igexin.push.config.RemoteConfig;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.connection.ConnectionController;
import com.igexin.push.connection.ServerConnection;
import com.igexin.push.core.ActionDispatcher;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushContext;
import com.igexin.push.core.dispatch.PushActionHandler;
import com.igexin.push.protocol.PacketCallback;
import com.igexin.push.handler.PushClientManager;
import com.igexin.push.protocol.action.ConnectivityChangeTask;
import com.igexin.push.protocol.action.StartServerTask;
import com.igexin.push.protocol.packet.AppInfoPacket;
import com.igexin.push.protocol.packet.AuthPacket;
import com.igexin.push.protocol.packet.BasePacket;
import com.igexin.push.protocol.packet.BatchPacket;
import com.igexin.push.protocol.state.ConnectionState;
import com.igexin.push.timer.task.ReconnectTimerTask;
import com.igexin.push.util.NetworkUtils;
import com.igexin.push.util.PushSystemUtils;

/**
 * 长连接维护管理，包括：心跳、断线重连、网络状态变更响应等
 */
public class ConnectionManager {
    public static String tag = "";
    public boolean connected;

    /**
     * 分发action
     *
     * @param anInt action类型
     */
    public static void dispatchAction(int anInt) {
        TaskExecutor taskExecutor;

        if (anInt == ActionType.CONNECTIVITY_CHANGE) {
            taskExecutor = TaskExecutor.getInstance();
            taskExecutor.addTask(new ConnectivityChangeTask());
            taskExecutor.wakeUp();
        } else if (anInt == ActionType.START_SERVER) {
            taskExecutor = TaskExecutor.getInstance();
            taskExecutor.addTask(new StartServerTask());
            taskExecutor.wakeUp();
        }
    }

    /**
     * 将数据包交给PushActionHandler处理
     *
     * @param paramObject 为null时不做处理
     */
    public static void submitTask(BasePacket paramObject) {
        if (paramObject==null) {
            return;
        }

        PushActionHandler.getInstance().handle(paramObject);
    }

    /**
     * 发起心跳断线探测
     *
     * @param paramBoolean true时先将心跳延迟置0再探测，false只探测
     */
    public static void reconnect(boolean paramBoolean) {
        LogHelper.log(tag + StringDecoder._se_v1("").intern() + paramBoolean, new Object[0]);
        /***
         * 立即重连时，设置探测间隔为0
         */
        if (paramBoolean) {
            PushConfig.setHeartbeatDelay(0);
        }

        HeartbeatDetector detector = HeartbeatDetector.getInstance();
        detector.detect();
    }

    /**
     * 断开或重新连接
     *
     * @param paramBoolean 是否要连接，true重新建立连接，false断开连接
     */
    private void switchState(boolean paramBoolean) {
        StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern()).append(paramBoolean);
        String segment = StringDecoder._se_v1("").intern();
        StringBuilder detail = builder.append(segment).append(connected);
        String delaySegment = StringDecoder._se_v1("").intern();
        LogHelper.logWithTag(tag, detail.append(delaySegment).append(PushConfig.heartbeatDelay).toString());
        LogHelper.log(tag + StringDecoder._se_v1("").intern() + paramBoolean + segment + connected + delaySegment + PushConfig.heartbeatDelay, new Object[0]);

        if (connected == paramBoolean) {
            if (connected && !PushConfig.loggedIn && PushConfig.heartbeatDelay > 1500) {
                LogHelper.log(tag + StringDecoder._se_v1("").intern(), new Object[0]);

                PushConfig.setHeartbeatDelay(0);
                scheduleHeartbeat();
            }

            return;
        }

        connected = paramBoolean;
        if (connected) {
            LogHelper.log(tag + StringDecoder._se_v1("").intern(), new Object[0]);

            startConnect();
        } else {
            LogHelper.log(tag + StringDecoder._se_v1("").intern(), new Object[0]);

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
        PushConfig.setHeartbeatDelay(PushClientManager.clientHolder.getInstance().session.getDelay());
        ReconnectTimerTask timerTask = ReconnectTimerTask.getInstance();
        long delay = PushConfig.heartbeatDelay;
        /**
         * 按心跳间隔安排定时任务
         */
        timerTask.schedule(delay);
    }

    public static void onNetworkChanged() {
        PushContext.getInstance().setState(PushContext.State.NETWORK_CHANGED);

        boolean bool = NetworkUtils.isNetworkConnected();
        StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern()).append(bool);
        String segment = StringDecoder._se_v1("").intern();
        LogHelper.logWithTag(tag, builder.append(segment).append(PushConfig.lastNetworkState).toString());
        LogHelper.log(tag + StringDecoder._se_v1("").intern() + bool + segment + PushConfig.lastNetworkState, new Object[0]);
        PushClientManager clientManager = PushClientManager.clientHolder.getInstance();
        clientManager.reset();

        if (!bool) {
            LogHelper.log(tag + StringDecoder._se_v1("").intern(), new Object[0]);
            reconnect(false);
        } else if (!PushConfig.lastNetworkState) {
            LogHelper.log(tag + StringDecoder._se_v1("").intern(), new Object[0]);
            startConnect();
        }
        if (bool) {
            ConnectionController.getInstance().onNetworkAvailable();
        }
        PushConfig.lastNetworkState = bool;
    }


    public static boolean isNotReady() {
        if (PushConfig.serverEnabled && PushConfig.authEnabled) {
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
        LogHelper.log(tag + StringDecoder._se_v1("").intern(), new Object[0]);
        reconnect(true);
    }

    private static void checkConnection() {
        ConnectionState.lastCode = -1;
        //本地模式
        if (PushConfig.localMode) {
            String text = StringDecoder._se_v1("").intern();
            LogHelper.logWithTag(tag, text);
            LogHelper.log(tag + StringDecoder._se_v1("").intern(), new Object[0]);
            FileLogger.getInstance().write(text);
        } else {

            //如果当前有网
            if (PushSystemUtils.isNetworkAvailable()) {
                //如果重用
                if (PushConfig.reuseConnection) {
                    scheduleHeartbeat();
                } else {
                    LogHelper.logWithTag(tag, StringDecoder._se_v1("").intern());
                    LogHelper.log(tag + StringDecoder._se_v1("").intern(), new Object[0]);
                }
            } else {
                LogHelper.logWithTag(tag, StringDecoder._se_v1("").intern());
                LogHelper.log(tag + StringDecoder._se_v1("").intern(), new Object[0]);
            }
        }
    }

    /**
     * 断开长连接
     */
    private static void stopConnection() {
        ConnectionController.getInstance().getConnection().close();
        ServerConnection connection = ConnectionController.getInstance().getConnection();
        PushContext.getInstance().setState(PushContext.State.STOPPED);
        connection.reset();
        if (isNotReady()) {
            LogHelper.logWithTag(tag, StringDecoder._se_v1("").intern());
            LogHelper.log(tag + StringDecoder._se_v1("").intern(), new Object[0]);
        } else {
            LogHelper.log(tag + StringDecoder._se_v1("").intern(), new Object[0]);
        }
        TaskQueue<QueueItem> queue = TaskExecutor.getInstance().taskQueue;
        if (queue != null) {
            queue.cancel(ConnectionTask.class);
        }
        reconnect(false);
    }

    /**
     * 向服务器传送数据
     */
    private int sendMessage(String paramStirng, BasePacket paramPacket) {
        return this.sendMessage(paramStirng, paramPacket, false);
    }

    /**
     * 向服务器发送异步请求
     *
     * @param paramString 请求标识，为null时返回-1
     * @param paramBasePacket 请求，具体内容在此传送
     * @param paramBoolean 请求是否需要ack，true为需要对方返回ack，false为不需要ack
     *
     */
    public final int sendMessage(String paramString, BasePacket paramBasePacket, boolean paramBoolean) {
        if ((paramString == null) || (paramBasePacket == null)) {
            return -1;
        }

        /**
         * 未登录时，只放行AuthPacket、BatchPacket和AppInfoPacket
         */
        if (!(PushConfig.loggedIn || (paramBasePacket instanceof AuthPacket) || (paramBasePacket instanceof BatchPacket) || (paramBasePacket instanceof AppInfoPacket))) {
            LogHelper.log(StringDecoder._se_v1("").intern() + paramBasePacket.getClass().getName(), new Object[0]);
            return -3;
        }
        if (connected){
            if (paramBoolean) {
                int i = RemoteConfig.ackTimeout;
                if (i <= 0) {
                    i = 10;
                }
                String connectAddress = SDKUrlConfig.getConnectAddress();
                String clientId = ClientSession.Holder.getInstance().clientId;
                PacketCallback callback = new PacketCallback();
                if (TaskExecutor.getInstance().sendPacketWithAck(connectAddress, clientId, paramBasePacket, i, callback) == null) {
                    return -2;
                }
            } else {

                String connectAddress = SDKUrlConfig.getConnectAddress();
                String clientId = ClientSession.Holder.getInstance().clientId;
                if (TaskExecutor.getInstance().sendPacket(connectAddress, clientId, paramBasePacket) == null) {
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
        boolean bool1 = PushConfig.serverEnabled;
        boolean bool2 = PushConfig.authEnabled;
        boolean bool3 = NetworkUtils.isConnectAllowed();

        if (bool1 && bool2 && bool3) {
            switchState(true);
        }
    }

    public final void disconnect() {
        switchState(false);
        if (PushConfig.loggedIn) {
            PushConfig.loggedIn = false;
            ActionDispatcher.getInstance().stop();
        }
        LogHelper.log(tag + StringDecoder._se_v1("").intern(), new Object[0]);
        ConnectionController.getInstance().getConnection().reset();
    }
}
