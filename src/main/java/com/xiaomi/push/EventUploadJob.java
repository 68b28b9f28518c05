/*
 * A scheduler task that asks the stats manager's timed uploader to process its files and then
 * records when it finished; its fixed id lets TaskScheduler keep a single schedule of it.
 */
package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.stats.dispatch.StatsManager;

/**
 * Uploads the stored timed events and notes the time of the upload.
 */
public class EventUploadJob extends TaskScheduler.Task {
    private final Context context;

    public EventUploadJob(Context context) {
        this.context = context;
    }

    @Override
    public String getId() {
        // A constant decoded on each call; TaskScheduler keys its schedules by this value.
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public void run() {
        StatsManager.getInstance(context).timedUploader.processFiles();
        // The time is written only after processFiles returns. If processFiles throws, nothing is
        // recorded, and a fixed-rate schedule stops running the task.
        PreferenceStore.getInstance(context).putLong(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                System.currentTimeMillis());
    }
}
