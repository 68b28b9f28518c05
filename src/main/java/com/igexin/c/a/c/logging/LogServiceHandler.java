/*
 * Gathers log text on the service side and sends it to the registered client Messenger. Until a
 * client registers, log keeps text in a buffer capped near 2560 characters. Registration through
 * handleMessage stores the replyTo Messenger and sends the whole buffer as one MSG_LOG message,
 * which the client splits on the separator. Logging happens only when the app is debuggable.
 */
package com.igexin.c.a.c.logging;

import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.util.PushSystemUtils;

public class LogServiceHandler extends Handler {
    /**
     * These message codes are shared with LogServiceClient. REGISTER goes from client to service,
     * and LOG goes back.
     */
    public static final int MSG_REGISTER = 1;
    public static final int MSG_LOG = 2;
    public static final String EMPTY_TEXT = "";
    private static final String DEFAULT_TEXT = "";
    /**
     * Messages that clients send through this Messenger's binder arrive at handleMessage.
     */
    public final Messenger messenger;
    private final StringBuffer buffer;
    /**
     * Null until a client registers. Once it is set, log sends directly instead of buffering.
     */
    private Messenger clientMessenger;

    private LogServiceHandler() {
        super(Looper.getMainLooper());
        this.messenger = new Messenger(this);
        this.buffer = new StringBuffer();
    }

    public static LogServiceHandler getInstance() {
        return SingletonHolder.getInstance();
    }

    private void handleRegister(Message msg) {
        clientMessenger = msg.replyTo;
        try {
            if (buffer.length() > 0) {
                this.sendLog(buffer.toString());
                buffer.setLength(0);
                buffer.trimToSize();
            }
        } catch (Throwable exception) {
            LogHelper.logException(exception);
        }
    }

    private void sendLog(String log) {
        try {
            Message msg = android.os.Message.obtain();
            msg.what = MSG_LOG;
            Bundle bundle = new Bundle();
            // The text is stored under a fixed key that LogServiceClient.handleMessage reads. If
            // the send fails, the error is logged and the text is not buffered again.
            bundle.putString(StringDecoder._se_v1("").intern(), log);
            msg.setData(bundle);
            clientMessenger.send(msg);
        } catch (Exception exception) {
            LogHelper.logException(exception);
        }
    }

    private boolean hasBufferedLog() {
        return buffer.length() > 0;
    }

    private IBinder getBinder() {
        return this.messenger.getBinder();
    }

    public final void log(String log) {
        // When the app is not debuggable, every entry is dropped, even before a client registers.
        if (!PushSystemUtils.isDebuggable(PushConfig.context)) {
            return;
        }

        if (clientMessenger != null) {
            this.sendLog(log);
        } else {
            int length = buffer.length() + log.length();
            String separator = StringDecoder._se_v1("").intern();
            // If the buffer is 2500 and the log is 100, the total of 2600 fails this test, and
            // 2500 + 135 > 2560 adds a marker. If the buffer is 2000 and the log is 800, the log
            // is dropped with nothing appended.
            if (length < 2560) {
                buffer.append(log).append(separator);
            } else if (buffer.length() <= 2560 && buffer.length() + 135 > 2560) {
                // buffer is full: append one last entry only once
                buffer.append(StringDecoder._se_v1("").intern()).append(separator);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_REGISTER) {
            super.handleMessage(msg);
            return;
        }

        // Replaces any earlier client, sends the backlog as one message, and then releases its
        // storage with trimToSize.
        clientMessenger = msg.replyTo;
        try {
            if (buffer.length() > 0) {
                this.sendLog(buffer.toString());
                buffer.setLength(0);
                buffer.trimToSize();
            }
        } catch (Throwable exception) {
            LogHelper.logException(exception);
        }
    }

    public static final class SingletonHolder {
        /**
         * Built when SingletonHolder is first loaded, so creation is lazy and the class loader
         * guards it.
         */
        private final static LogServiceHandler instance = new LogServiceHandler();

        private SingletonHolder() {}

        public static LogServiceHandler getInstance() {
            return instance;
        }
    }
}
