/*
 * Collects scan report events, keeps per-event-type counts, successes and total durations, and
 * sends them through ScanLauncher. Reports are throttled to one send per event type per second,
 * except for the first report of a session. A shared singleton holds the context, config and
 * session state, while the static maps lastReportTimes and timers are shared by every instance.
 * Callers run createReport first, which sets the context and config the other methods read.
 * Between startTimer and stopTimer, report records stats and sends them when the throttle allows.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.SystemPropUtils;
import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.scankit.p.ScanLauncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;

public class ReportManager {

    /**
     * Per event type, the time in milliseconds of the last send; 0 marks a type seen but never
     * sent. stopTimer clears the whole map.
     */
    public static volatile Map<String, Long> lastReportTimes = new HashMap<String, Long>();

    /**
     * One Timer per event type, created by startTimer and cancelled and removed by stopTimer.
     */
    public static Map<String, Timer> timers = new HashMap<String, Timer>();

    public Context context;

    public ScanConfig config;

    public GrsBaseInfo grsBaseInfo;

    /**
     * Set after the first GRS lookup whatever its outcome, so later isServerReachable calls return
     * true without looking up again.
     */
    public volatile boolean grsInitialized = false;

    /**
     * Lets the first report after startup or after stopTimer bypass the one-second throttle.
     */
    public volatile boolean firstReport = true;

    public static volatile ReportManager instance = new ReportManager();

    /**
     * Random UUID created by startTimer and cleared by stopTimer; fillReport copies it into each
     * event, so it is null outside a session.
     */
    public String sessionId = null;

    /**
     * Event type to a counter map holding a total count, a success count and a summed duration; an
     * entry is dropped after each send and at startTimer.
     */
    public Map<String, Map<String, Long>> eventStats = new HashMap<String, Map<String, Long>>();

    public static ReportManager getInstance() {
        return instance;
    }

    /**
     * Stores the application context and the config that fillReport and isReportDisabled depend
     * on. The start time is set only when reporting is enabled and isServerReachable returns true;
     * otherwise the event has no start time and report() drops it.
     */
    public ReportEvent createReport(Context context, Bundle bundle) {
        this.context = context.getApplicationContext();
        this.config = DeviceInfo.createFromBundle(context, bundle);
        ReportEvent reportEvent = new ReportEvent();
        if (isReportDisabled()) {
            return reportEvent;
        }

        if (!isServerReachable(context)) {
            return reportEvent;
        }
        reportEvent.setStartTime(String.valueOf(System.currentTimeMillis()));
        return reportEvent;
    }

    /**
     * Adds one to the total count, adds one to the success count unless the event failed, and adds
     * the time elapsed since its start time. Example: start 1000, now 1250, counters 2/1/400 give
     * 3/2/650 for a successful event. A null start time makes parseLong throw, which report()
     * checks for first.
     */
    public final void recordStats(ReportEvent reportEvent) {
        String eventType = reportEvent.getEventType();
        Map<String, Long> currentEventStats = eventStats.get(eventType);
        String eventDuration = StringDecoder._se_v1("").intern();
        String successCount = StringDecoder._se_v1("").intern();
        Long defaultLongValue = Long.valueOf(0L);
        if (currentEventStats == null) {
            currentEventStats = new HashMap<String, Long>();
            currentEventStats.put(successCount, defaultLongValue);
            currentEventStats.put(eventDuration, defaultLongValue);
            eventStats.put(eventType, currentEventStats);
        }

        Long eventcount = currentEventStats.get(successCount) == null ? Long.valueOf(0) : currentEventStats.get(successCount);
        currentEventStats.put(successCount, eventcount + 1);

        String successfulEvent = StringDecoder._se_v1("").intern();
        Long successEventCount = currentEventStats.get(successfulEvent) == null ? Long.valueOf(0) : currentEventStats.get(successfulEvent);
        if (!reportEvent.isFailed()) {
            currentEventStats.put(successfulEvent, successEventCount + 1);
        }
        long duration = System.currentTimeMillis() - Long.parseLong(reportEvent.getStartTime());
        Long durationValue = currentEventStats.get(eventDuration) == null ? Long.valueOf(0) : currentEventStats.get(eventDuration);
        currentEventStats.put(eventDuration, durationValue + duration);
        eventStats.put(eventType, currentEventStats);
    }

    /**
     * Copies config fields, the session id and device and network details into the event; context
     * and config must already be set by createReport.
     */
    public final void fillReport(ReportEvent event, long duration) {
        event.setDuration(String.valueOf(duration));
        event.setAppId(config.appId);
        event.setPackageName(config.packageName);
        event.setScanType(config.scanType);
        event.setSdkVersion(config.sdkVersion);
        event.setNetworkOperator(DeviceInfoUtil.getNetworkOperator(context));
        event.setDeviceModel(DeviceInfoUtil.getDeviceModel());
        event.setSystemProperty(DeviceInfoUtil.getSystemProperty());
        event.setOsVersion(DeviceInfoUtil.getOsVersion());
        event.setDefaultValue(DeviceInfoUtil.getEmptyValue());
        event.setDefaultName(DeviceInfoUtil.getEmptyValue());
        event.setCountry(config.country);
        event.setAppVersion("");
        event.setSessionId(sessionId);
        event.setNetworkType(DeviceInfoUtil.getNetworkType(context));
    }

    /**
     * Schedules a PeriodicTask with no initial delay and a period of 5000 ms, at most once per
     * event type while its timer exists. Old stats for the type are removed so counting starts
     * fresh.
     */
    public void startTimer(final String eventType) {
        if (sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        Timer timer = timers.get(eventType);
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new PeriodicTask(), 0, 5 * 1000);
            timers.put(eventType, timer);
            String message = StringDecoder._se_v1("").intern() + timer + StringDecoder._se_v1("").intern() + eventType;
            LogMasker.logInfo(StringDecoder._se_v1("").intern(), message);
        }
        if (eventStats.containsKey(eventType)) {
            eventStats.remove(eventType);
        }
    }

    /**
     * Writes the aggregated counters of one event type into params, or adds nothing if the type
     * has no stats. Example: count 4, success 3, duration 1000 ms gives an average of 250 (integer
     * division) and a failed count of 1. A zero count yields an average of 0 instead of dividing
     * by zero.
     */
    public final void fillStats(String eventType, LinkedHashMap<String, String> params) {
        Map<String, Long> currentEventStats = eventStats.get(eventType);
        if (currentEventStats != null) {
            String countKey = StringDecoder._se_v1("").intern();
            long totalCount = currentEventStats.get(countKey) == null ? 0 : currentEventStats.get(countKey);
            params.put(countKey, String.valueOf(totalCount));

            String successKey = StringDecoder._se_v1("").intern();
            long totalSuccessCount = currentEventStats.get(successKey) == null ? 0 : currentEventStats.get(successKey);
            params.put(successKey, String.valueOf(totalSuccessCount));

            String durationKey = StringDecoder._se_v1("").intern();
            long totalDuration = currentEventStats.get(durationKey) == null ? 0 : currentEventStats.get(durationKey);
            String averageDuration = String.valueOf(totalCount != 0 ? totalDuration / totalCount : 0);
            params.put(StringDecoder._se_v1("").intern(), averageDuration);

            String timestamp = String.valueOf(System.currentTimeMillis());
            params.put(StringDecoder._se_v1("").intern(), timestamp);

            String failedCount = String.valueOf(totalCount - totalSuccessCount);
            String statsMessage = String.format(StringDecoder._se_v1("").intern(), failedCount);
            params.put(StringDecoder._se_v1("").intern(), statsMessage);
        }
    }

    /**
     * Reads a system property with fallbacks; two particular values are mapped to dfNameV2 before
     * the checks. One specific value forces reporting on. Otherwise the result is the inverse of
     * config.reportEnabled, and with no config reporting counts as disabled.
     */
    public final boolean isReportDisabled() {
        String sysName = StringDecoder._se_v1("").intern();
        String dfValue = StringDecoder._se_v1("").intern();
        String dfName = StringDecoder._se_v1("").intern();
        String dfNameV2 = StringDecoder._se_v1("").intern();
        String prop = SystemPropUtils.getProperty(sysName, dfValue, dfName, dfNameV2);
        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(prop) || StringDecoder._se_v1("").intern().equalsIgnoreCase(prop)) {
            prop = dfNameV2;
        }
        String propMsg = StringDecoder._se_v1("").intern() + prop;
        String tag = StringDecoder._se_v1("").intern();
        LogMasker.logError(tag, propMsg);
        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(prop)) {
            return false;
        }
        if (config != null) {
            LogMasker.logError(tag, LogMessageBuilder.of(StringDecoder._se_v1("").intern()).append(config.reportEnabled).toString());
            return !config.reportEnabled;
        } else {
            LogMasker.logError(tag, StringDecoder._se_v1("").intern());
            return true;
        }
    }

    /**
     * Returns true at once when reporting is disabled or GRS was already initialised. Otherwise it
     * builds GrsBaseInfo once, looks up a URL synchronously, and returns false for a null or empty
     * URL; for a non-empty URL it returns the result of ScanLauncher.startScan.
     */
    public final boolean isServerReachable(Context context) {
        if (isReportDisabled()) {
            return true;
        }
        if (grsInitialized) {
            return true;
        }
        String initMsg = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        LogMasker.logError(tag, initMsg);

        if (grsBaseInfo == null) {
            grsBaseInfo = new GrsBaseInfo();
            String country = config.country;
            LogMasker.logInfo(tag, StringDecoder._se_v1("").intern() + country);
            // The service country is set in upper case with the English locale, so the result does
            // not depend on the device locale; empty or null countries and one specific value are
            // skipped.
            if (country != null && !country.isEmpty() && !StringDecoder._se_v1("").intern().equals(country)) {
                grsBaseInfo.setSerCountry(country.toUpperCase(Locale.ENGLISH));
            }
        }
        GrsApi.grsSdkInit(context, grsBaseInfo);
        String sdkName = StringDecoder._se_v1("").intern();
        String serviceName = StringDecoder._se_v1("").intern();
        String url = GrsApi.synGetGrsUrl(serviceName, sdkName);
        String message = StringDecoder._se_v1("").intern() + url + StringDecoder._se_v1("").intern() + serviceName;
        LogMasker.logError(tag, message);
        // Marked before the URL is checked, so an empty lookup result is not retried on later
        // calls.
        grsInitialized = true;
        if (url == null || url.isEmpty()) {
            LogMasker.logError(tag, LogMessageBuilder.of(StringDecoder._se_v1("").intern()).append(grsBaseInfo.getSerCountry()).toString());
            return false;
        } else {
            List<String> addresses = new ArrayList<String>();
            addresses.add(url);
            ScanLauncher launcher = ScanLauncher.instance;
            return launcher.startScan(context, addresses);
        }
    }

    /**
     * Drops the event when reporting is disabled or it has no start time, and otherwise always
     * records stats. Example: last send at 5000 and now 5800 only accumulates counts; at 6100 the
     * report is filled, sent with the aggregated counts, and the counts are cleared.
     */
    public void report(ReportEvent reportEvent) {
        String debugMessage = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        try {
            if (isReportDisabled()) {
                return;
            }
            if (reportEvent.getStartTime() == null) {
                return;
            }
            recordStats(reportEvent);
            long currentTime = System.currentTimeMillis();
            String eventType = reportEvent.getEventType();
            if (lastReportTimes != null) {
                Long lastReportTime = lastReportTimes.get(eventType);
                if (lastReportTime == null) {
                    lastReportTime = Long.valueOf(0L);
                    lastReportTimes.put(eventType, lastReportTime);
                }
                if (firstReport || currentTime - lastReportTime > 1000) {
                    // The reported duration is measured from this event's own start time; the
                    // averaged duration comes from fillStats.
                    fillReport(reportEvent, currentTime - Long.parseLong(reportEvent.getStartTime()));
                    LinkedHashMap<String, String> params = DeviceInfo.toParamMap(reportEvent);
                    fillStats(eventType, params);
                    ScanLauncher launcher = ScanLauncher.instance;
                    int eventId = 1;
                    // The same params are passed to the launcher twice, first with event id 1 and
                    // then with 0.
                    launcher.reportEvent(eventId, tag, params);
                    eventId = 0;
                    launcher.reportEvent(eventId, tag, params);
                    firstReport = false;
                    LogMasker.logError(debugMessage, params.toString());
                    // Stores the send time and drops the type's stats so the next batch counts
                    // only later events.
                    lastReportTimes.put(eventType, currentTime);
                    if (eventStats.containsKey(eventType)) {
                        eventStats.remove(eventType);
                    }
                }
            }
        } catch (Exception error) {
            Log.e(debugMessage, StringDecoder._se_v1("").intern());
        }
    }

    /**
     * Ends the session and resets the throttle for every event type, although it cancels only the
     * given type's timer. The launcher is refreshed only while reporting is enabled.
     */
    public void stopTimer(String eventType) {
        if (sessionId != null) {
            sessionId = null;
        }
        firstReport = true;
        lastReportTimes.clear();
        Timer timer = timers.get(eventType);
        if (timer != null) {
            if (!isReportDisabled()) {
                ScanLauncher launcher = ScanLauncher.instance;
                launcher.refresh();
            }
            String message = StringDecoder._se_v1("").intern() + timer + StringDecoder._se_v1("").intern() + eventType;
            LogMasker.logInfo(StringDecoder._se_v1("").intern(), message);
            timer.cancel();
            timers.remove(eventType);
        }
    }

    /**
     * Resolves services for an intent action and uses only the first candidate. It returns the
     * result of isReportDisabled only when that candidate's package has the system flag and config
     * is set. It returns false when no service resolves, the package lookup throws, or the check
     * fails.
     */
    public boolean isSystemServiceAvailable(Context context) {
        String debugMessage = StringDecoder._se_v1("").intern();

        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(StringDecoder._se_v1("").intern());
        List<ResolveInfo> candidates = packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA);
        Pair<String, ResolveInfo> pair = null;
        if (candidates.size() != 0) {
            Iterator<ResolveInfo> iterator = candidates.iterator();
            if (iterator.hasNext()) {
                ResolveInfo resolveInfo = iterator.next();
                pair = new Pair<String, ResolveInfo>(resolveInfo.serviceInfo.applicationInfo.packageName, resolveInfo);
            }
        }

        if (pair != null) {
            String pkgReadApp = pair.first;
            int flags;
            try {
                ApplicationInfo app = context.getPackageManager().getPackageInfo(pkgReadApp, 0).applicationInfo;
                flags = app.flags;
            } catch (Exception e) {
                LogMasker.logWarn(debugMessage, StringDecoder._se_v1("").intern() + e);
                return false;
            }
            // only trust the service when it comes from a system app
            if ((flags & ApplicationInfo.FLAG_SYSTEM) != 0 && config != null) {
                LogMasker.logError(debugMessage, LogMessageBuilder.of(StringDecoder._se_v1("").intern()).append(config.reportEnabled).toString());
                return isReportDisabled();
            }
        }
        return false;
    }

}
