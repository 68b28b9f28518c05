/*
 * Runs a callback once after a delay, using an exact AlarmManager alarm whose broadcast is caught
 * by a receiver that is registered only while the alarm is pending. The idle flag ties the steps
 * together. start clears it and refuses to run again until the alarm fires or cancel is called,
 * and both of those set it back and unregister the receiver.
 */
package com.meizu.cloud.pushsdk.util.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ExactAlarm {
    private AlarmManager alarmManager;
    private Runnable callback;
    private int alarmType;
    private long delayMillis;
    private String startTime;
    private AlarmReceiver receiver;
    private boolean idle;
    private PendingIntent pendingIntent;
    private Context appContext;


    public ExactAlarm(Context context, Runnable callback, long delayMillis) {
        this(context, callback, delayMillis, true);
    }

    public ExactAlarm(Context context, Runnable callback, long delayMillis, boolean isWake) {
        appContext = context.getApplicationContext();
        this.callback = callback;
        this.delayMillis = delayMillis;
        // RTC_WAKEUP wakes the device when the alarm is due and RTC does not; the three-argument
        // constructor passes true.
        this.alarmType = isWake ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC;
        alarmManager = (AlarmManager) appContext.getSystemService(StringDecoder._se_v1("").intern());
        idle = true;
    }

    public class AlarmReceiver extends BroadcastReceiver {
        private AlarmReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread because the receiver is registered without a handler; idle
            // is reset and the receiver removed before the callback runs, so the callback can call
            // start again.
            if (intent != null && intent.getAction().equals(StringDecoder._se_v1("").intern())) {
                DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + startTime);
                idle = true;
                unregisterReceiver();
                callback.run();
            }
        }
    }

    private void unregisterReceiver() {
        try {
            if (receiver != null) {
                appContext.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    public boolean start() {
        if (!idle) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        idle = false;
        receiver = new AlarmReceiver();
        IntentFilter filter = new IntentFilter(StringDecoder._se_v1("").intern());
        // From API 33 the receiver is registered as not exported, so other apps cannot send
        // broadcasts to it.
        if (Build.VERSION.SDK_INT >= 33) {
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            appContext.registerReceiver(receiver, filter);
        }
        startTime = String.valueOf(System.currentTimeMillis());
        Intent it = new Intent(StringDecoder._se_v1("").intern());
        // FLAG_IMMUTABLE stops the intent from being filled in when the PendingIntent is sent, and
        // FLAG_ONE_SHOT allows it to be sent only once.
        pendingIntent = PendingIntent.getBroadcast(appContext, 0, it, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        // The trigger time is wall-clock now plus delayMillis, so a delay of 5000 fires about five
        // seconds later, even while the device is idle.
        alarmManager.setExactAndAllowWhileIdle(alarmType,
                System.currentTimeMillis() + delayMillis, pendingIntent);
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + startTime);
        return true;
    }

    public void cancel() {
        // The alarm is cancelled only while it is pending; idle and the receiver are reset in
        // every case.
        if (alarmManager != null && pendingIntent != null && !idle) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + startTime);
            alarmManager.cancel(pendingIntent);
        }
        idle = true;
        unregisterReceiver();
    }
}
