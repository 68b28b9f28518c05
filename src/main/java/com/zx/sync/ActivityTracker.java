/*
 * Tracks app usage time and persists it as JSON through StorageManager's preference store.
 * loadDurations restores the session duration log and starts a new entry, which recordDuration
 * later overwrites. register restores the per-activity log, picks the launcher activity as the
 * starting one, and hooks lifecycle callbacks. Each resume records a start time and activity name,
 * and each pause hands recordActivity to a background executor to add the elapsed seconds and
 * save. Both logs are static, so every instance shares them.
 */
package com.zx.sync;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class ActivityTracker {

    /**
     * Holder idiom: the single ActivityTracker is built the first time Holder.instance is read,
     * when the JVM initializes Holder.
     */
    public static final class Holder {

        public static final ActivityTracker instance = new ActivityTracker();
    }

    public final AtomicBoolean running = new AtomicBoolean(false);

    public Timer timer;
    public TimerTask timerTask;
    /**
     * Set by loadDurations to the duration log's length after the new session entry is appended.
     */
    public volatile int logCount;
    /**
     * Set by register to the activity log's length after the current session's map is appended.
     */
    public volatile int activityCount;
    public volatile String currentActivity;
    /**
     * Epoch seconds of the last resume. It is written on the main thread and read on the executor
     * thread, hence volatile.
     */
    public volatile long resumeTime;

    /**
     * Maps an activity class name to a SyncJsonArray of entries for this session, each built from
     * a resume time, a separator and elapsed seconds.
     */
    public LogObject activityDurations;

    public static volatile SyncJsonArray durationLog;

    public static volatile SyncJsonArray activityLog;

    /**
     * Integer division truncates, so 1999 ms gives 1 second.
     */
    public final long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }
    
    /**
     * Must run before recordDuration, which reads durationLog without creating it. An empty or
     * missing stored value starts a fresh array.
     */
    public final void loadDurations(long currentTimeSeconds) throws JSONException {
        
        String asString = StorageManager.Holder.instance.store.getValue(61);
        
        if (TextUtils.isEmpty(asString)) {

            durationLog = new SyncJsonArray();
        } else {

            durationLog = new SyncJsonArray(asString);
        }

        LogHelper.logVerbose(MessageBuilder.create(StringDecoder._se_v1("").intern()).append(durationLog).toString());

        // Appends the session start time as the newest entry. recordDuration later replaces this
        // last entry, so it must stay last.
        durationLog.put(currentTimeSeconds + "");

        logCount = durationLog.length();
    }

    public final void register() throws JSONException {
        
        // With no Application context, no callbacks are registered and activityLog is left as it
        // was.
        if (!(ClientState.appContext.getApplicationContext() instanceof Application)) {
            return;
        }

        Application application = (Application) ClientState.appContext.getApplicationContext();

        activityDurations = new LogObject();
        
        resumeTime = currentTimeSeconds();

        // Start with the package's launcher activity, or a default name if it cannot be resolved
        String launcherName;
        resolve: {
            try {
                PackageManager packageManager = DeviceInfo.getPackageManager(ClientState.appContext);

                Intent intent = new Intent(StringDecoder._se_v1("").intern(), null);

                intent.addCategory(StringDecoder._se_v1("").intern());

                intent.setPackage(ClientState.packageName);

                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
                if (activities != null && !activities.isEmpty()) {

                    Iterator<ResolveInfo> iterator = activities.iterator();
                    // Only the first resolved activity is used, even if several match.
                    if (iterator.hasNext()) {

                        launcherName = iterator.next().activityInfo.name;
                        // Leaving the labeled block skips the fallback name assignment below.
                        break resolve;
                    }
                }
            } catch (Exception e) {
                LogHelper.logThrowable(e);
            }

            // Reached when the query returns null or nothing, or when it throws.
            launcherName = StringDecoder._se_v1("").intern();
        }

        currentActivity = launcherName;

        String asString = StorageManager.Holder.instance.store.getValue(62);
        if (TextUtils.isEmpty(asString)) {

            activityLog = new SyncJsonArray();
        } else {

            activityLog = new SyncJsonArray(asString);
        }

        LogHelper.logVerbose(MessageBuilder.create(StringDecoder._se_v1("").intern()).append(activityLog).toString());

        // The live session map becomes the last element. recordActivity removes that last element
        // and appends the map again on every pause.
        activityLog.put(activityDurations);

        activityCount = activityLog.length();

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                
            }

            @Override
            public void onActivityStarted(Activity activity) {
                
            }

            // Starts timing for the resumed activity. The next pause measures from this
            // resumeTime.
            @Override
            public void onActivityResumed(Activity activity) {

                try {

                    resumeTime = currentTimeSeconds();

                    currentActivity = activity.getClass().getName();
                } catch (Throwable ignored) {

                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

                try {

                    // The update and storage write run on the shared task executor, not the main
                    // thread. Errors are swallowed so the lifecycle callback never throws.
                    ThreadPools.Holder.INSTANCE.taskExecutor.execute(new Runnable() {

                        @Override
                        public void run() {

                            try {

                                recordActivity(ActivityTracker.this);
                            } catch (Throwable ignored) {

                            }
                        }
                    });
                } catch (Throwable ignored) {

                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                
            }
        });
    }

    // Replaces the last duration entry with the start time and elapsed seconds, then persists the log
    public static void recordDuration(ActivityTracker instance, long currentTimeSeconds) throws Throwable {

        try {

            // The argument is the start time in epoch seconds. For example, a start of 1000 and a
            // current time of 1060 gives 60.
            long duration = instance.currentTimeSeconds() - currentTimeSeconds;
            int lastIndex = durationLog.length() - 1;
            // An empty log skips the replacement, but the log is still saved.
            if (lastIndex >= 0) {

                durationLog.put(lastIndex, currentTimeSeconds + "" + duration);
            }

            PreferenceStore preferenceStore = StorageManager.Holder.instance.store;
            SyncJsonArray log = durationLog;
            if (log != null) {

                preferenceStore.saveValue(61, log.toString(), true);

                LogHelper.logVerbose("" + log);
            }
        } catch (Throwable e) {

            LogHelper.logError(MessageBuilder.create("").append(e.getMessage()).toString());
        }
    }

    // Adds the time spent in the current activity to its entry and persists the activity log
    public static void recordActivity(ActivityTracker instance) throws Throwable {

        Object obj;
        long now;
        long startTime;
        try {

            // Reads the current activity's entry list and both times together. If
            // activityDurations is null, the error is logged and nothing is recorded.
            obj = instance.activityDurations.opt(instance.currentActivity);
            now = instance.currentTimeSeconds();
            startTime = instance.resumeTime;
        } catch (Throwable e) {

            LogHelper.logError(MessageBuilder.create(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            return;
        }

        // For example, resumeTime 1000 with now 1045 gives 45, which is stored as "1000", the
        // separator, then "45".
        long duration = now - startTime;
        String separator = StringDecoder._se_v1("").intern();
        try {

            SyncJsonArray durationList;
            if (obj != null && obj instanceof SyncJsonArray) {

                durationList = (SyncJsonArray) obj;

                // If indexOfPrefix finds a match for this resume time, that entry is overwritten
                // in place so repeated pauses update it. If it returns -1, a new entry is
                // appended.
                int index = durationList.indexOfPrefix("" + instance.resumeTime);
                if (index != -1) {

                    durationList.put(index, instance.resumeTime + separator + duration);
                } else {
                    
                    durationList.put(instance.resumeTime + separator + duration);
                }
            } else {

                durationList = new SyncJsonArray();

                durationList.put(instance.resumeTime + separator + duration);
            }

            instance.activityDurations.put(instance.currentActivity, durationList);

            // Drops the previous copy of this session's map before appending the updated one, so
            // the log keeps one element per session.
            int lastIndex = activityLog.length() - 1;
            if (lastIndex >= 0) {

                activityLog.remove(lastIndex);
            }

            activityLog.put(instance.activityDurations);

            PreferenceStore preferenceStore = StorageManager.Holder.instance.store;
            SyncJsonArray log = activityLog;
            if (log == null) {
                return;
            }

            // Saved under key 62, the same key register reads at startup, so the next launch
            // restores these sessions.
            preferenceStore.saveValue(62, log.toString(), true);

            LogHelper.logVerbose(StringDecoder._se_v1("").intern() + log);
        } catch (Throwable e) {

            LogHelper.logError(MessageBuilder.create(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }
}
