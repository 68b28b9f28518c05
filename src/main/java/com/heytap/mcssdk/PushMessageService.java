/*
 * A service that receives intents from the push app. onCreate initializes PushService first. Each
 * start command then parses its intent into messages. Every message goes to every dispatcher,
 * together with the app's data message callback.
 */
package com.heytap.mcssdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.heytap.mcssdk.dispatch.MessageDispatcher;
import com.heytap.mcssdk.parser.BaseParser;
import com.heytap.msp.push.mode.BaseMode;

import java.util.List;

/**
 * Receives the phone's push app's intents and hands each parsed message to the dispatchers.
 */
public class PushMessageService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        PushService.getInstance().init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushService pushService = PushService.getInstance();
        // parseAll may return null, and then nothing is dispatched.
        List<BaseMode> modes = BaseParser.parseAll(this, intent);
        if (modes != null) {
            for (BaseMode mode : modes) {
                for (MessageDispatcher processor : pushService.getProcessors()) {
                    processor.dispatch(this, mode, pushService.getDataMessageCallBack());
                }
            }
        }
        // START_NOT_STICKY stops the system from restarting the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service works only through start commands.
        return null;
    }
}
