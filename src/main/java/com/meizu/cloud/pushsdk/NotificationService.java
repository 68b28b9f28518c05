/*
 * Each start hands its intent to a new PushMessageReceiver on the priority executor and stops that
 * start once the intent is handled.
 */
package com.meizu.cloud.pushsdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.meizu.cloud.pushsdk.util.executor.PriorityThreadExecutor;

/**
 * Takes the notifications that were put off (shown later by an alarm, or replayed from the
 * intent queue) and hands them to the push handlers like the receiver does.
 */
public class NotificationService extends Service {
    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        if (intent == null) {
            // With nothing to handle, this start is stopped at once.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        PriorityThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                new PushMessageReceiver().handle(NotificationService.this, intent);
                // Passing this start's id stops the service only if no later start is pending, so
                // overlapping jobs are not cut short.
                stopSelf(startId);
            }
        });
        // Not sticky, so a killed service is not restarted for these jobs.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
