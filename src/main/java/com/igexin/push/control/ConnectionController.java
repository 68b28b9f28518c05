package com.igexin.push.control;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.net.session.MessageType;
import com.igexin.net.session.PacketQueue;
import com.igexin.net.session.SocketHandler;

/**
 * Starts the socket session's handler thread on first use and passes it messages.
 */
public final class ConnectionController {
    private static Handler handler;

    private static synchronized void ensureHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread(StringDecoder._se_v1("").intern());
            thread.start();
            handler = new SocketHandler(thread.getLooper());
            PacketQueue.getInstance().handler = handler;
        }
    }

    public static void sendMessage(MessageType type) {
        ensureHandler();
        PacketQueue.getInstance().post(type, null);
    }
}
