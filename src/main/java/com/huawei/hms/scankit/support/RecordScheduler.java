/*
 * Turns report requests into records and runs them on TaskExecutor.netExecutor. init must come
 * first: it stores the context, saves the app version and sends the device report, and reportEvent
 * refuses to work while the context is unset. reportIfDue sends a slot's records at most once per
 * 30 seconds, keeping the time through ReportFacade, while enqueueEvent queues an EventRecord at
 * once. enqueueRecord is the common exit; for active slots it sends only on one expected network
 * type.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.scankit.p.SystemInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton that builds report records and hands them to the task executor.
 */
public class RecordScheduler {

    /**
     * Set by init and null until then. reportEvent returns early while it is null.
     */
    public Context context;

    public static Map<String, Long> lastReportTimes = new HashMap<>();

    public static RecordScheduler instance;

    /**
     * Creates the single instance on first use. It is synchronized so that two threads cannot each
     * create one.
     */
    public static synchronized RecordScheduler getInstance() {
        if (instance == null) {
            instance = new RecordScheduler();
        }
        return instance;
    }

    /**
     * Stores the current app version in preferences. On a change since the previous run, it queues
     * a record carrying the earlier version. The value read back before overwriting is what goes
     * to AppContext.setDeviceId. Preferences are neither read nor written while ReportSwitch is
     * off.
     */
    private void syncDeviceId(Context context) {
        String currentVersion = SystemInfoUtil.getVersionName(context);
        AppContext.setVersion(currentVersion);
        if (ReportSwitch.instance.isEnabled()) {
            // The read comes before the write so the previous run's value survives. Swapping them
            // would make the two values always equal, and no change would ever be reported.
            String previousVersion = PrefsStore.getString(context,
                    H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), "");
            PrefsStore.putString(context, H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), currentVersion);
            AppContext.setDeviceId(previousVersion);
            // An empty stored value means no earlier run was recorded, so only a log line follows.
            if (TextUtils.isEmpty(previousVersion)) {
                Logger2.info(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            } else {
                if (!previousVersion.equals(currentVersion)) {
                    Logger2.info(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
                    // Queued with an empty pipe id and the earlier version as the parameter.
                    RecordScheduler.getInstance().enqueueRecord("", H299b8be0._se_v1("").intern(), previousVersion);
                }
            }
        } else {
            Logger2.info(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
        }
    }

    public void init(Context context) {
        this.context = context;
        syncDeviceId(context);
        ReporterRegistry.getInstance().getManager().reportDevice(AppInfo.getDefaultValue());
    }

    public void reportEvent(String pipeId, int eventType) {
        if (this.context == null) {
            Logger2.warn(H299b8be0._se_v1("").intern(),
                    H299b8be0._se_v1("").intern());
            return;
        }
        Logger2.info(H299b8be0._se_v1("").intern(),
                H299b8be0._se_v1("").intern());
        // The record's parameter is the current session key.
        enqueueRecord(pipeId, KeyUtil.getKeyName(eventType), AppContext.getSessionKey());
    }

    public void enqueueEvent(String pipeId, int eventType, String param, JSONObject detail) {
        long time = System.currentTimeMillis();
        // Only event type 2 has its timestamp changed by KeyUtil.adjustTime; every other type uses
        // the current clock.
        if (2 == eventType) {
            time = KeyUtil.adjustTime(H299b8be0._se_v1("").intern(), time);
        }
        TaskExecutor.netExecutor.execute(
                new EventRecord(param, detail, pipeId, KeyUtil.getKeyName(eventType), time)
        );
    }

    public void reportIfDue(String pipeId, String key) {
        // Skips slots that are not recording. The stored time is updated before the record is
        // queued, so a second call soon after is refused even while the first is still running.
        if (!ReportFacade.isRecording(pipeId, key)) {
            Logger2.info(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + pipeId);
            return;
        }
        long lastTime = ReportFacade.getTime(pipeId, key);
        long currentTime = System.currentTimeMillis();
        // The gap must exceed 30000 ms. Last sent at 10000 and now 40001 gives 30001, so it sends;
        // at 40000 the gap is exactly 30000, and only a warning is logged.
        if (currentTime - lastTime > 30000L) {
            Logger2.debug(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            ReportFacade.updateTime(pipeId, key, currentTime);
            enqueueRecord(pipeId, key, AppContext.getSessionKey());
        } else {
            Logger2.warn(H299b8be0._se_v1("").intern(),
                    H299b8be0._se_v1("").intern());
        }
    }

    public void enqueueRecord(String pipeId, String ruleKey, String parameter) {
        // A slot that ReportFacade marks active is dropped with a log line unless the network type
        // equals one fixed value. Inactive slots send on any network.
        if (ReportFacade.isActive(pipeId, ruleKey)) {
            String networkType = NetworkUtils.getNetworkType(context);
            if (!H299b8be0._se_v1("").intern().equals(networkType)) {
                Logger2.info(H299b8be0._se_v1("").intern(),
                        H299b8be0._se_v1("").intern() + networkType);
                return;
            }
        }
        ConfigRecord request = new ConfigRecord(pipeId, ruleKey, parameter);
        TaskExecutor.netExecutor.execute(request);
    }
}
