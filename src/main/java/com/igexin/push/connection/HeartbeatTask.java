/*
 * A singleton repeating timer that checks connectivity every Timeouts.checkInterval milliseconds
 * and, when a network is up, asks ConnectionManager to reset its current channel. stop ends
 * repetition, sets a flag that makes any later firing only log, and cancels the timer; no method
 * here clears that flag again.
 */
package com.igexin.push.connection;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.timer.BaseTimer;
import com.igexin.push.util.PushSystemUtils;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeartbeatTask extends BaseTimer
{

    private static HeartbeatTask instance;
    private static final String TAG = new StringBuilder(StringDecoder._se_v1("").intern()).append(HeartbeatTask.class.getName()).toString();
    public static final AtomicBoolean running = new AtomicBoolean(false);
    private boolean skipSend;

    private HeartbeatTask()
    {
        // The first delay passed is 10; every firing replaces it with Timeouts.checkInterval.
        super(10L, (byte)0);
        repeating = true;
    }

    private void schedule(long l)
    {
        setDelay(l, TimeUnit.MILLISECONDS);
    }

    @Override
    public final void onTimer()
    {
        long l = Timeouts.checkInterval;
        // The next delay is set before any other step, so the skipped and offline paths keep the
        // same interval.
        setDelay(l, TimeUnit.MILLISECONDS);
        if(skipSend)
        {
            String s = TAG;
            LogHelper.logError(s, StringDecoder._se_v1("").intern());
            Object aobj2[] = new Object[0];
            LogHelper.logFile(s + StringDecoder._se_v1("").intern(), aobj2);
            return;
        }
        String s = TAG;
        String s1 = StringDecoder._se_v1("").intern();
        Object aobj1[] = new Object[0];
        // Logs the interval in seconds, e.g. 300000 ms is printed as 300.
        LogHelper.logFile(s + s1 + l / 1000L + StringDecoder._se_v1("").intern(), aobj1);
        // Assignment inside the condition: the connectivity result is stored globally in
        // PushConfig.networkAvailable, then tested.
        if(PushConfig.networkAvailable = PushSystemUtils.isNetworkConnected())
        {
            ConnectionManager.getInstance().reset();
            return;
        }
        Object aobj[] = new Object[0];
        LogHelper.logFile(s + s1 + l / 1000L + StringDecoder._se_v1("").intern(), aobj);
    }

    @Override
    public final int getTypeId()
    {
        return 20150607;
    }

    public static synchronized HeartbeatTask getInstance()
    {
        if(instance == null)
        {
            instance = new HeartbeatTask();
        }
        return instance;
    }

    public final void stop()
    {
        // Repetition is turned off and the skip flag set before cancelling, so a firing already
        // under way only logs.
        repeating = false;
        skipSend = true;
        cancel();
    }


}
