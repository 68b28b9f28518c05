/*
 * A singleton timed task that posts a keep-alive message to the client session's handler whenever
 * it runs. isDue reports true once more than 360000 ms (six minutes) have passed since the time
 * last given to setLastActiveTime. sendIfDue lets callers trigger run directly, either
 * unconditionally or rate-limited through the shared PushConfig.lastRefreshCheckTime timestamp.
 */
package com.igexin.push.report;

import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.PushConstants;
import com.igexin.push.report.timer.TimedTask;

public class KeepAliveManager implements TimedTask {
    private static String tag = "";
    private static KeepAliveManager instance;
    /**
     * Six minutes in milliseconds; isDue uses a strict greater-than against it.
     */
    private static final long timeoutMillis = 360000L;
    /**
     * Starts at 0, so isDue reports true until setLastActiveTime is first called, because the time
     * elapsed since the epoch far exceeds the timeout.
     */
    private long lastActiveTime = 0L;

    @Override
    public final void setLastActiveTime(long lastActiveTime) {
        this.lastActiveTime = lastActiveTime;
    }

    /**
     * Lazily creates the shared instance, taking the class lock only while the field is still
     * null.
     */
    public static KeepAliveManager getInstance() {
        if (instance == null) {
            synchronized (KeepAliveManager.class) {
                if (instance == null) {
                    instance = new KeepAliveManager();
                }
            }
        }

        return instance;
    }

    // Lets a forced send through at most once per minute.
    private static boolean checkInterval() {
        long currentSystemTimeMs = System.currentTimeMillis();

        long lastCheckTimeMs = PushConfig.lastRefreshCheckTime;
        // On a first call (stored time 0 or below) the timestamp is backdated by one minute and
        // the send is allowed. Example: a first call at t stores t-60000, so a call at t+1 sees
        // 60001 > 60000 and also passes, after which the timestamp becomes t+1.
        if (lastCheckTimeMs > 0) {
            // Passes only when strictly more than 60 s have elapsed; on success the timestamp
            // moves to now, which starts the next window.
            if ((currentSystemTimeMs - lastCheckTimeMs) > 60 * 1000L) {
                PushConfig.lastRefreshCheckTime = currentSystemTimeMs;
                return true;
            }
            return false;
        } else {
            PushConfig.lastRefreshCheckTime = currentSystemTimeMs - 60 * 1000;
            return true;
        }
    }

    public final void sendIfDue(boolean checkInterval) {
        // With false the limiter is bypassed and its shared timestamp is left untouched.
        if (!checkInterval || checkInterval()) {
            run();
        }
    }

    @Override
    public final void run() {
        LogHelper.logDebug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Message.obtain takes a message from Android's pool; the what code is how the session
        // handler recognises the keep-alive.
        Message msg = Message.obtain();
        msg.what = PushConstants.MSG_KEEP_ALIVE;
        ClientSession.Holder.getInstance().sendMessage(msg);
    }

    @Override
    public final boolean isDue() {
        // Example: lastActiveTime 1000000 and now 1360001 give 360001 > 360000, so the task is
        // due; at 1360000 it is not.
        return System.currentTimeMillis() - lastActiveTime > timeoutMillis;
    }
}
