/*
 * Adds a statistics record and uploads all stored statistics records to a server. run calls
 * uploadIfNewDay, which compares PushConfig.lastBiUploadTime with now at the precision of
 * dateFormat's pattern and calls uploadStatistics when now is later. uploadStatistics schedules a
 * BaseTimer. Its onRun claims the upload under a class lock, persists the time, inserts a fresh
 * record, joins all loaded BiRecords into one request body and sends it over HTTP; on a response,
 * the sent records are deleted by id. isDue simply mirrors the server flag, so the day check
 * happens in run.
 */
package com.igexin.push.report;

import android.content.ContentValues;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.ServiceManager;
import com.igexin.push.core.action.BiRecord;
import com.igexin.push.core.stat.BiRecordStore;
import com.igexin.push.core.storage.PushDbStore;
import com.igexin.push.core.task.BiUploadTask;
import com.igexin.push.db.CursorDb;
import com.igexin.push.http.HttpRequestTask;
import com.igexin.push.timer.BaseTimer;
import com.igexin.push.report.timer.TimedTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StatisticsUploader implements TimedTask {
    private static String tag = "";
    /**
     * Created in the constructor with Locale.CHINA; its pattern sets the precision at which
     * uploadIfNewDay compares the two times.
     */
    private SimpleDateFormat dateFormat;
    private static volatile StatisticsUploader instance;

    public static StatisticsUploader getInstance() {
        if (instance == null) {
            synchronized (StatisticsUploader.class) {
                if (instance == null) {
                    instance = new StatisticsUploader();
                }
            }
        }
        return instance;
    }

    public StatisticsUploader() {
        dateFormat = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.CHINA);
    }

    /**
     * Joins seven fields with one separator: the current formatted time, client id, app id, an
     * empty field, the given date, device id and initType.first. A null String field is appended
     * as the text "null".
     */
    public static String buildRecord(String date) {
        SimpleDateFormat format = new SimpleDateFormat(StringDecoder._se_v1("").intern(),
                Locale.getDefault());
        String dateNow = format.format(new Date());
        String split = StringDecoder._se_v1("").intern();
        StringBuilder builder = new StringBuilder();
        builder.append(dateNow).append(split)
                .append(PushConfig.clientId).append(split)
                .append(PushConfig.appId).append(split)
                .append("").append(split)
                .append(date).append(split)
                .append(PushConfig.deviceId).append(split)
                .append(String.valueOf(ServiceManager.getInstance().initType.first));
        return builder.toString();
    }

    /**
     * Builds the same seven-field layout as buildRecord.
     */
    private static String buildLogRecord(String date) {
        SimpleDateFormat format = new SimpleDateFormat(StringDecoder._se_v1("").intern(),
                Locale.getDefault());
        String dateNow = format.format(new Date());
        String split = StringDecoder._se_v1("").intern();
        StringBuilder builder = new StringBuilder();
        builder.append(dateNow).append(split)
                .append(PushConfig.clientId).append(split)
                .append(PushConfig.appId).append(split)
                .append("").append(split)
                .append(date).append(split)
                .append(PushConfig.deviceId).append(split)
                .append(String.valueOf(ServiceManager.getInstance().initType.first));
        return builder.toString();
    }

    public static String getTag() {
        return tag;
    }

    private void uploadIfNewDay() {
        // A value of 0 means no upload has been recorded, so this path never starts the first
        // upload.
        if (PushConfig.lastBiUploadTime == 0) {
            return;
        }
        try {
            String lastUploadDay = dateFormat.format(new Date(PushConfig.lastBiUploadTime));
            String today = dateFormat.format(new Date());
            // Formatting and then parsing truncates both times to the pattern's precision. Two
            // times that format identically parse to equal Dates, so after() is false and nothing
            // uploads.
            Date lastUploadDate = dateFormat.parse(lastUploadDay);
            Date todayDate = dateFormat.parse(today);
            LogHelper.logDebug(tag, StringDecoder._se_v1("").intern() + lastUploadDay + StringDecoder._se_v1("").intern() + today);
            if (todayDate.after(lastUploadDate)) {
                uploadStatistics();
            }
        } catch (ParseException e) {
            LogHelper.logException(e);
        }
    }

    @Override
    public final void setLastActiveTime(long lastActiveTime) {
    }

    @Override
    public final void run() {
        uploadIfNewDay();
    }

    @Override
    public final boolean isDue() {
        return ServerConfig.biUploadEnabled;
    }

    public final void uploadStatistics() {
        final long now = System.currentTimeMillis();
        Date d = new Date(now);
        SimpleDateFormat format = new SimpleDateFormat(StringDecoder._se_v1("").intern(),
                Locale.getDefault());
        // The date string is computed before the flag check and is captured by the timer for
        // buildRecord.
        final String dateString = format.format(d);
        if (!ServerConfig.biUploadEnabled) {
            LogHelper.logDebug(tag, StringDecoder._se_v1("").intern());
            return;
        }
        int tmDelay = 0;
        // An empty or null client id delays the timer by biUploadDelay seconds, for example 30
        // becomes 30000 ms. Otherwise the delay is 0.
        if (TextUtils.isEmpty(PushConfig.clientId)) {
            tmDelay = ServerConfig.biUploadDelay * 1000;
        }
        LogHelper.logDebug(tag, StringDecoder._se_v1("").intern() + String.valueOf(tmDelay));
        ClientSession.Holder.getInstance();
        ClientSession.addTimer(new BaseTimer(tmDelay, (byte) 0) {
            @Override
            public final int getTaskType() {
                return 0;
            }

            @Override
            public final void onRun() {
                try {
                    // Skip if an upload already ran within the last minute.
                    synchronized (StatisticsUploader.class) {
                        // now is the time captured at scheduling, not at run time. Example: last
                        // upload 100000 and now 150000 give 50000 <= 60000, so the run is skipped.
                        // Doing the check and the update under one lock stops two timers from both
                        // passing.
                        if (now - PushConfig.lastBiUploadTime <= 60 * 1000) {
                            LogHelper.logDebug(StatisticsUploader.getTag(), StringDecoder._se_v1("").intern());
                            return;
                        }
                        PushConfig.lastBiUploadTime = now;
                    }
                    PushDbStore pushDbStore = PushDbStore.getInstance();
                    // The new time is also written through PushDbStore, in addition to the
                    // in-memory PushConfig field.
                    pushDbStore.setLastBiUploadTime(now);
                    BiRecordStore.getInstance();
                    String record = StatisticsUploader.buildRecord(dateString);
                    ContentValues values = new ContentValues();
                    // The new record is inserted before loadRecords is called, so it can be part
                    // of the batch read next.
                    values.put(StringDecoder._se_v1("").intern(), Integer.valueOf(10));
                    values.put(StringDecoder._se_v1("").intern(), record);
                    values.put(StringDecoder._se_v1("").intern(), Long.valueOf(System.currentTimeMillis()));
                    ClientSession.Holder.getInstance().database.insert(StringDecoder._se_v1("").intern(), values);
                    StringBuilder buffer = new StringBuilder();
                    BiRecordStore.getInstance();
                    List<BiRecord> bis = BiRecordStore.loadRecords();
                    // ids are collected in the same order as the contents, so the response handler
                    // deletes exactly the rows whose contents were sent.
                    List<String> ids = new ArrayList<>();
                    BiRecord bi;
                    for (int i = 0; i < bis.size(); i++) {
                        bi = bis.get(i);
                        ids.add(String.valueOf(bi.id));
                        buffer.append(bi.content);
                        buffer.append(StringDecoder._se_v1("").intern());
                    }
                    // Drops the last character, which is the separator after the final record; an
                    // empty buffer is left as it is.
                    if (buffer.length() > 0) {
                        buffer.deleteCharAt(buffer.length() - 1);
                    }
                    LogHelper.logDebug(StatisticsUploader.getTag(), StringDecoder._se_v1("").intern() + String.valueOf(buffer));
                    BiUploadTask task = new BiUploadTask(SDKUrlConfig.getBiUploadServiceUrl(), buffer.toString().getBytes(), 10) {
                        @Override
                        public final void onResponse(byte[] response) throws Exception {
                            // Deletion happens only on the response path; if the request fails,
                            // the rows remain in the table.
                            super.onResponse(response);
                            BiRecordStore.getInstance();
                            String[] uploadedIds = ids.toArray(new String[ids.size()]);
                            CursorDb db = ClientSession.Holder.getInstance().database;
                            String[] columns = {StringDecoder._se_v1("").intern()};
                            db.delete(StringDecoder._se_v1("").intern(), columns, uploadedIds);
                        }
                    };
                    TaskExecutor.getInstance().dispatchTask(new HttpRequestTask(task), false, true);
                } catch (Throwable e) {
                    LogHelper.logException(e);
                }
            }
        });
    }
}
