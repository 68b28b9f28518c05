/*
 * Decides whether stats uploads get scheduled by reading the enabled switch from the stats
 * manager's config.
 */
package com.xiaomi.push;

import android.content.Context;

import com.xiaomi.stats.dispatch.StatsManager;

public final class UploadPolicy {
    private UploadPolicy() {
    }

    // Uploads are scheduled while the config's master switch is on.
    public static boolean shouldSchedule(Context context) {
        return StatsManager.getInstance(context).getConfig().enabled;
    }
}
