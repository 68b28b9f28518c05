/*
 * Every send goes through ensureHandler first, so the thread, the codec and the key exist before a
 * message is posted to the PacketQueue. onConnected is the login step after the socket opens, and
 * onNetworkAvailable hands off to the connection package's ConnectionManager.
 */
package com.igexin.push.control;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.net.session.MessageType;
import com.igexin.net.session.PacketQueue;
import com.igexin.net.session.SocketHandler;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.net.convert.PacketCodec;
import com.igexin.push.protocol.packet.AuthPacket;
import com.igexin.push.util.PushCrypto;

/**
 * Starts the socket session's handler thread on first use and passes it messages; the session
 * is the client's connection to the push server.
 */
public final class ConnectionController {
    private static final ConnectionController instance = new ConnectionController();
    private static Handler handler;

    public static ConnectionController getInstance() {
        return instance;
    }

    /**
     * The lock and the null check make the thread start only once, however many threads send at
     * first. The queue's handler is set last, after its codec chain and the default key.
     */
    private static synchronized void ensureHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread(StringDecoder._se_v1("").intern());
            thread.start();
            handler = new SocketHandler(thread.getLooper());
            PacketQueue queue = PacketQueue.getInstance();
            queue.codec = PacketCodec.defaultChain();
            // frames of version 1 without a key of their own are coded under the app's secret
            TaskExecutor.getInstance().defaultKey = PushCrypto.getSecretBytes();
            queue.handler = handler;
        }
    }

    /**
     * Posts the message type with no payload.
     */
    public static void sendMessage(MessageType type) {
        ensureHandler();
        PacketQueue.getInstance().post(type, null);
    }

    // the socket is open: the client logs in first
    public static void onConnected() {
        // The session's activated and registered flags are cleared before the login packet goes
        // out. A missing device token is sent as an empty string, and no ack is requested.
        PushConfig.connected = true;
        ClientSession.Holder.getInstance().reset();
        AuthPacket auth = new AuthPacket();
        auth.deviceToken = PushConfig.deviceToken != null ? PushConfig.deviceToken : "";
        ClientSession.Holder.getInstance().sender.send(StringDecoder._se_v1("").intern(), auth, false);
    }

    public final PacketQueue getConnection() {
        return PacketQueue.getInstance();
    }

    // with a network back, the host list is probed again when it is due
    public final void onNetworkAvailable() {
        // Fully qualified because this package has a ConnectionManager of its own.
        com.igexin.push.connection.ConnectionManager.getInstance().reset();
    }
}
