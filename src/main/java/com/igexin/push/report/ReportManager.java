/*
 * One shared repeating timer drives three reports through the TimedTask interface. update stamps
 * each of them with the current time and starts the checks on its first call. Each later tick asks
 * every report whether it is due.
 */
package com.igexin.push.report;

import com.igexin.log.LogHelper;
import com.igexin.push.report.timer.TimedTask;
import com.igexin.push.timer.BaseTimer;

import java.util.concurrent.TimeUnit;

/**
 * Checks the client's reports once a minute and runs those that are due: the keep-alive,
 * the pending messages and the daily statistics. It starts with the first sign of activity.
 */
public final class ReportManager extends BaseTimer {
    public static final long CHECK_INTERVAL = 60000L;
    private static final ReportManager instance = new ReportManager();
    /**
     * The reports are checked in this order on every tick.
     */
    private final TimedTask[] reports = {KeepAliveManager.getInstance(), PendingMessageManager.getInstance(),
            StatisticsUploader.getInstance()};
    private volatile boolean started;

    private ReportManager() {
        super(CHECK_INTERVAL, (byte) 0);
        // Being repeating, the timer gets its next run one interval later in BaseTimer.release,
        // rather than being dropped after a run.
        this.repeating = true;
    }

    public static ReportManager getInstance() {
        return instance;
    }

    @Override
    public final int getType() {
        return ReportTask.TYPE;
    }

    @Override
    public final void onTimer() {
        for (TimedTask report : reports) {
            // Each report is guarded on its own, so one that throws is logged and the others still
            // run.
            try {
                if (report.isDue()) {
                    report.run();
                }
            } catch (Throwable e) {
                LogHelper.logException(e);
            }
        }
    }

    // the client is active now
    public final void update() {
        long now = System.currentTimeMillis();
        for (TimedTask report : reports) {
            report.setLastActiveTime(now);
        }
        // Only the first call schedules the timer; later calls just refresh the times, so frequent
        // activity does not keep pushing the next check back.
        if (!started) {
            started = true;
            reschedule(CHECK_INTERVAL, TimeUnit.MILLISECONDS);
        }
    }
}
