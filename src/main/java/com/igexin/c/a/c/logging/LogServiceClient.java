/*
 * Relays log text from the push service to the app's logger over a Messenger link. This singleton
 * Handler on the main looper binds to the service. When connected, it sends MSG_REGISTER with its
 * own Messenger as replyTo. The service answers with MSG_LOG messages, which handleMessage splits
 * on the separator and passes to the LogSink. Local log calls reach the same sink, which buffers
 * text until init supplies an IUserLoggerInterface.
 */
package com.igexin.c.a.c.logging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.ServiceManager;
import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

public final class LogServiceClient extends Handler implements ServiceConnection {
    public static final String EMPTY_TEXT = "";
    private static final String DEFAULT_TEXT = "";
    /**
     * Starts as a LogBuffer, so text logged before a user logger exists is kept rather than lost.
     */
    public LogSink logger = new LogBuffer();
    /**
     * Set when the service connects and cleared when it disconnects. Here it is used only to send
     * the register message.
     */
    private Messenger serviceMessenger;
    /**
     * Created once and reused across reconnects, so the service always replies to the same
     * Handler.
     */
    private Messenger replyMessenger;

    private LogServiceClient() {
        super(Looper.getMainLooper());
    }

    public static LogServiceClient getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Without a user logger it reports the error and returns, leaving the service unbound.
     * Otherwise it sets the logger, flushes text buffered earlier, and then logs the version line,
     * which goes straight through.
     */
    private void init(Context context, IUserLoggerInterface iUserLoggerInterface) {
        if (iUserLoggerInterface == null) {
            LogHelper.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }

        Context appContext = context.getApplicationContext();

        // Service绑定
        this.bindLogService(appContext);
        this.logger.setLogger(iUserLoggerInterface);
        this.logger.flush();

        // 输出版本信息
        this.log(StringDecoder._se_v1("").intern() + PushManager.getInstance().getVersion(appContext));
    }

    public final void bindLogService(Context context) {
        LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
        try {
            // Any failure to resolve the service class or to bind is caught and logged, so init
            // still goes on to set the logger.
            Intent intent = new Intent(context, ServiceManager.getInstance().getServiceClass(context));
            intent.setType(StringDecoder._se_v1("").intern());
            // BIND_AUTO_CREATE starts the service if it is not running, and onServiceConnected
            // fires once the binder is ready.
            context.bindService(intent, this, Context.BIND_AUTO_CREATE);
        } catch (Exception exception) {
            String message = StringDecoder._se_v1("").intern() + exception.toString();
            LogHelper.logError(StringDecoder._se_v1("").intern(), message);
        }
    }

    public final void log(String log) {
        if (this.logger != null) {
            this.logger.log(log);
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        // Other message codes are ignored, and empty payloads are dropped.
        if (msg.what == LogServiceHandler.MSG_LOG) {
            String text = msg.getData().getString(StringDecoder._se_v1("").intern());
            if (TextUtils.isEmpty(text)) {
                return;
            }
            String spiltChar = StringDecoder._se_v1("").intern();
            // The service can send its whole backlog as one string joined by the separator, so
            // each piece becomes a separate entry.
            if (text.contains(spiltChar)) {
                String[] textLines = text.split(spiltChar);
                for (String line : textLines) {
                    logger.log(line);
                }
            } else {
                logger.log(text);
            }
        }
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
        try {
            serviceMessenger = new Messenger(service);
            if (replyMessenger == null) {
                replyMessenger = new Messenger(this);
            }
            // Registration tells the service where to send log messages, and LogServiceHandler
            // stores replyTo for its replies.
            Message msg = Message.obtain();
            msg.replyTo = replyMessenger;
            msg.what = LogServiceHandler.MSG_REGISTER;
            serviceMessenger.send(msg);
        } catch (Exception exception) {
            String prefix = StringDecoder._se_v1("").intern();
            LogHelper.logError(StringDecoder._se_v1("").intern(), prefix + exception);
            this.log(prefix + exception);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // replyMessenger is kept, so a later reconnect registers the same Handler again.
        this.serviceMessenger = null;
    }

    public static final class SingletonHolder {
        /**
         * Built when SingletonHolder is first loaded, so creation is lazy and the class loader
         * guards it.
         */
        private final static LogServiceClient instance = new LogServiceClient();

        private SingletonHolder() {}

        public static LogServiceClient getInstance() {
            return instance;
        }
    }
}
