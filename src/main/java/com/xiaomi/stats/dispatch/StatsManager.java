/*
 * Buffers statistics events and decides when to push them out. Events reach the timed and count
 * uploaders through enqueueTimedEvent and enqueueCountEvent. Reaching a threshold of 10 triggers
 * an upload at once; below it, a check task is scheduled after flushThreshold. scheduleTimedUpload
 * and scheduleCountUpload separately register repeating upload jobs at the configured interval.
 * The check tasks submit their flushes to the same single-thread executor.
 */
package com.xiaomi.stats.dispatch;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.AppIdUtils;
import com.xiaomi.push.DeviceUtils;
import com.xiaomi.push.EventUploadJob;
import com.xiaomi.push.PerfUploadJob;
import com.xiaomi.push.PreferenceStore;
import com.xiaomi.push.StringGenerator;
import com.xiaomi.push.TaskScheduler;

import com.xiaomi.storage.CountUploader;
import com.xiaomi.storage.MessageCache;
import com.xiaomi.storage.Uploader;

import com.xiaomi.stats.upload.CountEvent;
import com.xiaomi.stats.upload.StatsEvent;
import com.xiaomi.stats.upload.TimedEvent;
import com.xiaomi.stats.upload.UploadConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatsManager {

    private static volatile StatsManager instance;
    public Context context;

    public UploadConfig config;
    public String appId; // 客户端AppId
    public MessageCache timedUploader;          // 带时间统计上传
    public CountUploader countUploader;          // 计数统计上传

    /* 缓存统计检查任务的调度延迟 */
    private static final int flushThreshold = DeviceUtils.useLongDelay() ? 30 : 10;

    public ExecutorService executor = Executors.newSingleThreadExecutor();
    // 按两级键缓存的统计事件
    HashMap<String, HashMap<String, StatsEvent>> eventsByTagAndName = new HashMap<>();
    // 按键缓存的待上传事件列表
    HashMap<String, ArrayList<StatsEvent>> pendingEvents = new HashMap<>();

    private StatsManager(Context context) {
        this.context = context;
    }

    public static int getPendingEventCount(StatsManager statsManager) {
        return statsManager.countPendingEvents();
    }

    /**
     * Only the context of the very first call is kept; later calls return that instance whatever
     * context they pass.
     */
    public static StatsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager(context);
                }
            }
        }
        return instance;
    }
    // 写入上传器；待上传事件达到10条时立即上传，否则延迟调度检查任务
    public static void enqueueTimedEvent(StatsManager statsManager, TimedEvent statsEvent) {
        // 写入
        Uploader uploader = statsManager.timedUploader;
        // A null uploader, as before StatsDispatcher.upload runs, makes the event vanish without
        // an error.
        if (uploader!= null) {
            uploader.addEvent(statsEvent);
            // 存储达到10条时立即上传
            if (statsManager.countPendingEvents() >= 10) {
                statsManager.flushTimedEvents();
                TaskScheduler.getInstance(statsManager.context).cancel(StringDecoder._se_v1("").intern());
            } else {
                statsManager.scheduleTask(new PendingCountEventsTask(statsManager), flushThreshold);
            }
        }
    }
    /**
     * Works like enqueueTimedEvent, but the threshold is the sum of count over the stored
     * CountEvents, not how many there are. Counts 4 and 7 give 11 and flush at once, while a
     * single event with count 9 only schedules a PendingCountSumTask.
     */
    public static void enqueueCountEvent(StatsManager statsManager, CountEvent statsEvent) {
        // 写入
        Uploader uploader = statsManager.countUploader;
        if (uploader!= null) {
            uploader.addEvent(statsEvent);
            // 计数之和达到10时立即上传
            if (statsManager.sumPendingCounts() >= 10) {
                statsManager.flushCountEvents();
                TaskScheduler.getInstance(statsManager.context).cancel(StringDecoder._se_v1("").intern());
            } else {
                statsManager.scheduleTask(new PendingCountSumTask(statsManager), flushThreshold);
            }
        }
    }


    private void scheduleTask(TaskScheduler.Task task, int flushThreshold) {
        TaskScheduler.getInstance(context).schedule(task, flushThreshold);
    }

    public static void flushPendingTimedEvents(StatsManager statsManager) {
        statsManager.flushTimedEvents();
    }

    public static ExecutorService getExecutor(StatsManager statsManager) {
        return statsManager.executor;
    }

    public static int getPendingCountSum(StatsManager statsManager) {
        return statsManager.sumPendingCounts();
    }

    /**
     * Catches every Exception, a NullPointerException from a missing uploader included, and only
     * logs it, so a failed upload never escapes to the caller or executor.
     */
    private void flushTimedEvents() {
        try {
            timedUploader.upload();
        } catch (Exception e) {
            Logger.logError(StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }
    private void flushCountEvents() {
        try {
            countUploader.upload();
        } catch (Exception e) {
            Logger.logError(StringDecoder._se_v1("").intern() + e.getMessage());
        }
    }

    public static void flushPendingCountEvents(StatsManager statsManager) {
        statsManager.flushCountEvents();
    }

    /**
     * Null lists count as 0: {a:[e1,e2], b:null} gives 2, and a null map gives 0.
     */
    private int countPendingEvents() {
        int sum = 0;
        if (this.pendingEvents != null) {
            for (String key : this.pendingEvents.keySet()) {
                ArrayList<StatsEvent> value = this.pendingEvents.get(key);
                sum += (value != null ? value.size() : 0);
            }
        }
        return sum;
    }
    /**
     * Skips null inner maps and non-CountEvent values. Because count starts at -1, an event whose
     * count was never set lowers the total by 1.
     */
    private int sumPendingCounts() {
        int sum = 0;
        if (this.eventsByTagAndName != null) {
            for (String key : this.eventsByTagAndName.keySet()) {
                HashMap<String, StatsEvent> value = this.eventsByTagAndName.get(key);
                if (value != null)
                    for (String key2 : value.keySet()) {
                        StatsEvent event = value.get(key2);
                        if (event instanceof CountEvent) {
                            sum += ((CountEvent) event).count;
                        }
                    }
            }
        }
        return sum;
    }

    /**
     * synchronized so concurrent first calls build only one default. That default has the master
     * switch on, event and count collection off, maxSize 1048576 and 86400-second intervals.
     */
    public final synchronized UploadConfig getConfig() {
        if (this.config == null) {
            Context appContext = this.context;
            UploadConfig.UploadConfigBuilder builder = (new UploadConfig.UploadConfigBuilder()).setEnabledFlag(true)
                  .setEventFlag(false).setPerfFlag(false);
            builder.appId = AppIdUtils.getAppId(appContext);
            builder.maxSize = 1024*1024L;
            builder.eventExpiry = 24 * 60 * 60;
            builder.perfExpiry = 24 * 60 * 60;
            this.config = builder.build(appContext);
        }
        return this.config;
    }

    /**
     * level, pid and eventType are fixed values and the timestamp is wall-clock milliseconds.
     * osVersion and deviceId come from StatsEvent's initializer.
     */
    public final TimedEvent createTimedEvent(String content) {
        TimedEvent event = new TimedEvent();
        event.content = content;
        event.timestamp = System.currentTimeMillis();
        event.eventType = 5001;
        event.eventName = StringGenerator.generate(6);
        event.level = 1000;
        event.pid = 1001;
        event.tag = StringDecoder._se_v1("").intern();
        event.packageName = this.context.getPackageName();
        event.appVersion = appId;
        return event;
    }

    /**
     * Does nothing while event collection is off. The interval is eventExpiry raised to at least
     * 1800: 600 becomes 1800, and the default 86400 stays. If more than interval × 1000 ms have
     * passed since the stored timestamp (86,400,000 for the default), an EventUploadStartTask also
     * runs once after a delay of 10.
     */
    public final void scheduleTimedUpload() {
        if (!getInstance(this.context).getConfig().eventEnabled)
            return;
        EventUploadJob job = new EventUploadJob(this.context);
        int expire = (int) getInstance(this.context).getConfig().eventExpiry;
        if (expire < 30 * 60) {
            expire = 30 * 60;
        }
        long last = PreferenceStore.getInstance(this.context).getLong(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        if (System.currentTimeMillis() - last > expire * 1000)
            TaskScheduler.getInstance(this.context).schedule(new EventUploadStartTask(this, job), 10);
        // The class lock keeps concurrent callers from interleaving registration, cancel and
        // retry. When scheduleRepeating returns false, a task id is cancelled and registration is
        // tried once more.
        synchronized (StatsManager.class) {
            if (!TaskScheduler.getInstance(this.context).scheduleRepeating(job, expire, 0)) {
                TaskScheduler.getInstance(this.context).cancel(StringDecoder._se_v1("").intern());
                TaskScheduler.getInstance(this.context).scheduleRepeating(job, expire, 0);
            }
        }
    }
    /**
     * Mirrors scheduleTimedUpload for count data. It is gated by perfEnabled, takes its interval
     * from perfExpiry with the same 1800 floor, and uses a PerfUploadStartTask after a delay of
     * 15.
     */
    public final void scheduleCountUpload() {
        if (!getInstance(this.context).getConfig().perfEnabled)
            return;
        PerfUploadJob job = new PerfUploadJob(this.context);
        int expire = (int) getInstance(this.context).getConfig().perfExpiry;
        if (expire < 30 * 60) {
            expire = 30 * 60;
        }
        long last = PreferenceStore.getInstance(this.context).getLong(StringDecoder._se_v1("") .intern(), StringDecoder._se_v1("").intern());
        if (System.currentTimeMillis() - last > expire * 1000)
            TaskScheduler.getInstance(this.context).schedule(new PerfUploadStartTask(this, job), 15);
        synchronized (StatsManager.class) {
            if (!TaskScheduler.getInstance(this.context).scheduleRepeating(job, expire, 0)) {
                TaskScheduler.getInstance(this.context).cancel(StringDecoder._se_v1("").intern());
                TaskScheduler.getInstance(this.context).scheduleRepeating(job, expire, 0);
            }
        }
    }
}
