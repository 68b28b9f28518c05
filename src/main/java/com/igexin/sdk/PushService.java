package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.c.a.c.logging.LogServiceHandler;
import com.igexin.push.core.PushConfig;

/**
 * The push client's service: starts the task scheduler and hands binders the debug-log relay.
 */
public class PushService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        PushConfig.context = getApplicationContext();
        TaskExecutor.getInstance().initialize(PushConfig.context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return LogServiceHandler.getInstance().messenger.getBinder();
    }
}
