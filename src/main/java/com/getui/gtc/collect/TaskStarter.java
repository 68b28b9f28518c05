package com.getui.gtc.collect;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.log.LogUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 启动上报任务与网络探测
 */
public final class TaskStarter {

    private static final List<ReportTask> tasks = Arrays.<ReportTask>asList(new AppInfoReporter());

    public static void startTasks() {
        NetworkProbe.start(GtcProvider.context());
        runTasks();
    }

    /**
     * 宿主下发的模式码，收到后重新执行上报任务
     */
    public static void dispatchCode(int code) {
        LogUtils.debug(StringDecoder._se_v1("").intern() + code);
        runTasks();
    }

    private static void runTasks() {
        for (ReportTask task : tasks) {
            ScheduleQueue.getInstance().addSchedule(task);
        }
    }

    /**
     * 去掉值中的分隔符，避免破坏上报行
     */
    public static String replaceMarker(String value) {
        if (value == null) {
            return "";
        }
        return value.replace(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
}
