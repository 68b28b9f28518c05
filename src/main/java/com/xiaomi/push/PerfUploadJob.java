/*
 * A scheduler task that flushes the stats manager's pending counts and then records the flush time
 * under its own preferences key; its id keeps a single schedule of it in TaskScheduler.
 */
package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.stats.dispatch.StatsManager;

/**
 * Uploads the stored counts and notes the time of the upload.
 */
public class PerfUploadJob extends TaskScheduler.Task {
    private final Context context;

    public PerfUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void run() {
        StatsManager.getInstance(context).countUploader.flushPending();
        // Written only after flushPending returns; if flushPending throws, the time is not
        // written, and a fixed-rate schedule stops later runs.
        PreferenceStore.getInstance(context).putLong(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                System.currentTimeMillis());
    }
}
