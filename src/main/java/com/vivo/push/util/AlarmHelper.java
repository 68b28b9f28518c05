/*
 * init must run first, because cancel reads the stored context and action. cancel builds a
 * broadcast PendingIntent with request code 0 for the action, limited to the app's own package,
 * and asks AlarmManager to drop any alarm set with an equal intent.
 */
package com.vivo.push.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * An alarm of the client, known by its action.
 */
public final class AlarmHelper {
    private Context context;
    private String action;

    public void init(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    public void cancel() {
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this.action).setPackage(this.context.getPackageName());
        alarmManager.cancel(PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
    }
}
