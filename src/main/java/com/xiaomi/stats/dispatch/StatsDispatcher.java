/*
 * Entry point for statistics: upload wires the configuration and both uploaders into the
 * StatsManager singleton, and the two other methods hand single events to its executor. upload has
 * to run first. Until then, getConfig falls back to defaults with both event kinds switched off,
 * and the enqueue steps skip a null uploader.
 */
package com.xiaomi.stats.dispatch;

import android.content.Context;
import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.UploadPolicy;

import com.xiaomi.storage.CountUploader;
import com.xiaomi.storage.MessageCache;

import com.xiaomi.stats.upload.CountEvent;
import com.xiaomi.stats.upload.TimedEvent;
import com.xiaomi.stats.upload.UploadConfig;

/**
 * 统计事件的初始化与投递入口
 */
public final class StatsDispatcher {

    public static void upload(Context appContext, UploadConfig uploadConfig, MessageCache timedUploader, CountUploader countUploader) {
        Logger.logInfo(StringDecoder._se_v1("").intern() + Process.myPid() + StringDecoder._se_v1("").intern()+ Thread.currentThread().getId());
        StatsManager manager = StatsManager.getInstance(appContext);
        // 设置上传配置
        manager.config = uploadConfig;
        // 设置上传器
        manager.timedUploader = timedUploader;
        manager.countUploader = countUploader;
        // 把缓存交给上传器
        manager.timedUploader.setPendingEvents(manager.pendingEvents);
        manager.countUploader.setEventMap(manager.eventsByTagAndName);
        // 条件满足时调度定时上传
        if (UploadPolicy.shouldSchedule(appContext)) {
            Logger.logInfo("");
            StatsManager.getInstance(appContext).scheduleTimedUpload();
            StatsManager.getInstance(appContext).scheduleCountUpload();
        }
    }

    public static void uploadTimedEvent(Context appContext, TimedEvent timedEvent){
        if (timedEvent != null) {
            StatsManager manager = StatsManager.getInstance(appContext);
            if (manager.getConfig().eventEnabled) {
                // The single-thread executor takes the work off the caller's thread and runs
                // submissions one at a time, in order.
                manager.executor.execute(new EnqueueTimedEventRunnable(manager, timedEvent));
            }
        }
    }

    public static void uploadCountEvent(Context appContext, CountEvent countEvent){
        if (countEvent != null) {
            StatsManager manager = StatsManager.getInstance(appContext);
            if (manager.getConfig().perfEnabled) {
                manager.executor.execute(new EnqueueCountEventRunnable(manager, countEvent));
            }
        }
    }

}
