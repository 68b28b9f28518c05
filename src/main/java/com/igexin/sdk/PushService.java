/*
 * Creating the service starts the core once per service instance. Each start command records the
 * caller's init type as a pair and passes any tapped intent it carries to the feedback handler.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.c.logging.LogServiceHandler;
import com.igexin.push.core.CoreManager;
import com.igexin.push.core.ServiceManager;
import com.igexin.push.core.feedback.FeedbackIntentHandler;

/**
 * The push client's service: starts the client in its host, takes the taps on its notifications
 * that its redirect screen passes on, and hands binders the debug-log relay.
 */
public class PushService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        CoreManager.getInstance().start(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A start without these extras records 0 and null.
            ServiceManager.getInstance().initType = Pair.create(
                    intent.getIntExtra(StringDecoder._se_v1("").intern(), 0), intent.getStringExtra(StringDecoder._se_v1("").intern()));
            Intent tapped = intent.getParcelableExtra(StringDecoder._se_v1("").intern());
            if (tapped != null) {
                FeedbackIntentHandler.handleFeedbackIntent(tapped);
            }
        }
        // START_STICKY lets the system recreate the service after it is killed and call this again
        // with a null intent, which the check above skips.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every binding gets the same shared messenger's binder, whatever the intent.
        return LogServiceHandler.getInstance().messenger.getBinder();
    }
}
