/*
 * A process-wide singleton that holds the push client's state. That state is the application
 * context set by init, fixed lists of parsers and dispatchers, the register id and the app's
 * callbacks. PushMessageService calls init from onCreate before it dispatches anything.
 * PushPreferences reads the context stored here, so getContext returns null until init has run.
 * None of the fields are volatile, and no method is synchronized.
 */
package com.heytap.mcssdk;

import android.content.Context;

import com.heytap.mcssdk.channel.NotificationChannelHelper;
import com.heytap.mcssdk.dispatch.DataMessageDispatcher;
import com.heytap.mcssdk.dispatch.PushCallbackDispatcher;
import com.heytap.mcssdk.dispatch.MessageDispatcher;
import com.heytap.mcssdk.parser.CommandParser;
import com.heytap.mcssdk.parser.DataMessageParser;
import com.heytap.mcssdk.parser.PushParser;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.callback.IDataMessageCallBackService;
import com.heytap.msp.push.callback.IGetAppNotificationCallBackService;
import com.heytap.msp.push.callback.ISetAppNotificationCallBackService;

import java.util.Arrays;
import java.util.List;

/**
 * The push client: the parsers and dispatchers for the push app's intents, the app's callbacks
 * and the register id.
 */
public class PushService {
    private static final PushService INSTANCE = new PushService();

    /**
     * Arrays.asList gives fixed-size lists, and the getters hand them out directly.
     */
    private final List<PushParser> parsers = Arrays.asList(new DataMessageParser(), new CommandParser());
    /**
     * For each message, PushMessageService calls the dispatchers in this order.
     */
    private final List<MessageDispatcher> processors = Arrays.asList(new DataMessageDispatcher(), new PushCallbackDispatcher());
    private Context context;
    /**
     * Held only in memory; it stays null until setRegisterID is called.
     */
    private String registerID;
    private ICallBackResultService pushCallback;
    /**
     * Passed to every dispatcher with each message; it stays null if the app never set one.
     */
    private IDataMessageCallBackService dataMessageCallBack;
    private ISetAppNotificationCallBackService pushSetAppNotificationCallBack;
    private IGetAppNotificationCallBackService pushGetAppNotificationCallBack;

    public static PushService getInstance() {
        return INSTANCE;
    }

    // Keeps the application context and creates the default notification channel.
    public void init(Context context) {
        // Only the application context is kept, so the service context passed in is not retained.
        this.context = context.getApplicationContext();
        // Runs on every init call, and PushMessageService calls init in each onCreate.
        new NotificationChannelHelper().createDefaultChannel(this.context);
    }

    public Context getContext() {
        return this.context;
    }

    public List<PushParser> getParsers() {
        return this.parsers;
    }

    public List<MessageDispatcher> getProcessors() {
        return this.processors;
    }

    public String getRegisterID() {
        return this.registerID;
    }

    public void setRegisterID(String registerID) {
        this.registerID = registerID;
    }

    public ICallBackResultService getPushCallback() {
        return this.pushCallback;
    }

    public void setPushCallback(ICallBackResultService pushCallback) {
        this.pushCallback = pushCallback;
    }

    public IDataMessageCallBackService getDataMessageCallBack() {
        return this.dataMessageCallBack;
    }

    public void setDataMessageCallBack(IDataMessageCallBackService dataMessageCallBack) {
        this.dataMessageCallBack = dataMessageCallBack;
    }

    public ISetAppNotificationCallBackService getPushSetAppNotificationCallBack() {
        return this.pushSetAppNotificationCallBack;
    }

    public void setPushSetAppNotificationCallBack(ISetAppNotificationCallBackService callBack) {
        this.pushSetAppNotificationCallBack = callBack;
    }

    public IGetAppNotificationCallBackService getPushGetAppNotificationCallBack() {
        return this.pushGetAppNotificationCallBack;
    }

    public void setPushGetAppNotificationCallBack(IGetAppNotificationCallBackService callBack) {
        this.pushGetAppNotificationCallBack = callBack;
    }
}
