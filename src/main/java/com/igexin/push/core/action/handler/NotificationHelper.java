/*
 * Schedules a check on the main thread's looper that runs CHECK_DELAY_MS (3000 ms) after a
 * notification is posted. A shared volatile flag marks a check as pending until resetState clears
 * it.
 */
package com.igexin.push.core.action.handler;

import android.app.NotificationManager;
import android.os.Handler;
import android.os.Looper;

import com.igexin.push.extension.mod.PushTaskBean;

// Checks, a while after a notification was posted, that it is still showing.
final class NotificationHelper {
    public static final long CHECK_DELAY_MS = 3000L;
    // a posted notification is being checked
    static volatile boolean checking;

    static void resetState() {
        checking = false;
    }

    final void scheduleCheck(NotificationManager manager, int notificationId, PushTaskBean bean) {
        checking = true;
        // A Handler on the main looper makes the check task run on the UI thread, whichever thread
        // calls scheduleCheck.
        new Handler(Looper.getMainLooper()).postDelayed(
                new NotificationCheckTask(this, manager, notificationId, bean), CHECK_DELAY_MS);
    }
}
