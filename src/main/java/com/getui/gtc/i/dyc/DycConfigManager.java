/*
 * Holds one process-wide instance that requests remote configuration, stores each received
 * configuration map through DimManager, and reacts to it in two ways. On the update that flips
 * DycManager's initialized flag from false to true, it rebuilds the old and new on/off state of a
 * fixed 39-key list, collects the keys whose state flipped, and passes that map to the listeners
 * held by DycManager. A stored configuration can also trigger a single request whose response
 * headers are parsed into a response-minus-device clock offset, which is saved as well.
 * ResponseTask turns the HTTP callbacks into the map shape that this offset parser reads.
 */
package com.getui.gtc.i.dyc;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.device.BaseRequest;
import com.getui.gtc.device.HttpRequestTask;
import com.getui.gtc.net.http.RequestListener;
import com.getui.gtc.api.OnDycEnableChangedListener;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.dim.AllowSysCall;
import com.getui.gtc.dim.DimManager;
import com.getui.gtc.dyc.DycManager;
import com.getui.gtc.dyc.RequestUtils;
import com.getui.gtc.dyc.ConfigListener;
import com.getui.gtc.log.LogUploader;
import com.getui.gtc.log.LogUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Description：动态配置管理器
 */
public final class DycConfigManager {

    /**
     * Latches the time-offset request so that syncTimeOffset sends it at most once per instance.
     * It is set even when the request is then skipped, so a skip is not retried later. It is
     * assigned at declaration, which Java runs before the constructor body, so it is ready when
     * the constructor's saveConfig call reaches syncTimeOffset.
     */
    private final AtomicBoolean requested = new AtomicBoolean(false);

    /**
     * Holder idiom: INSTANCE is built when InstanceHolder is first initialized, which the JVM does
     * once and under its own lock, so the constructor body runs a single time.
     */
    public static final class InstanceHolder {
        private static final DycConfigManager INSTANCE = new DycConfigManager((byte) 0);

        public static DycConfigManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Registers the config callback, saves the map the fetch call returns straight away, then
     * queues a log upload check against that same map. The callback saves each update it is given
     * on success.
     */
    private DycConfigManager() {
        final Map<String, String> fetched = RequestUtils.fetchWithRetry(
                43200000L,
                new ConfigListener() {
                    @Override
                    public void onFailure(String err) {}

                    @Override
                    public void onSuccess(Map<String, String> oldConfig, Map<String, String> update) {
                        // Saving comes before the initialized check, so each successful update is
                        // stored even when no listener notification follows. A null or empty map
                        // is ignored inside saveConfig.
                        saveConfig(update);
                        DycManager manager = DycManager.getInstance();
                        if (update != null) {
                            // Only the call that flips initialized from false to true computes and
                            // sends changes. Any later success just logs, because nothing in this
                            // class sets the flag back.
                            if (!manager.initialized.compareAndSet(false, true)) {
                                LogUtils.debug(StringDecoder._se_v1("").intern());
                            } else {
                                try {
                                    OnDycEnableChangedListener[] listeners;
                                    // The copy and the clear happen under the same lock object, so
                                    // a listener is removed in the same step it is copied. The
                                    // callbacks run later, outside the lock.
                                    synchronized (manager.initialized) {
                                        listeners = manager.listeners.toArray(new OnDycEnableChangedListener[0]);
                                        manager.listeners.clear();
                                    }
                                    LogUtils.debug(StringDecoder._se_v1("").intern());
                                    Map<String, Boolean> defaults = new HashMap<>();
                                    // The fixed key list that all three passes below walk; each
                                    // loop is bounded by 39, the length of this array.
                                    String[] keys = {
                                            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                                            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                                            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                                            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                                            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                                            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                                            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                                            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                                            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                                            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                                            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                                            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                                            StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                                    };
                                    // 默认开关：命中以下任一 key 的为禁止
                                    for (int i = 0; i < 39; i++) {
                                        String key = keys[i];
                                        int index;
                                        // Maps a key to a slot number by hashCode first and then
                                        // confirms with equals, because different strings can
                                        // share a hash. A matched case yields a slot from 0 to 30,
                                        // while an unmatched hash or a failed equals gives -1.
                                        switch (key.hashCode()) {
                                            case 320892099:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 30 : -1;
                                                break;
                                            case 320894021:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 28 : -1;
                                                break;
                                            case 320894022:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 29 : -1;
                                                break;
                                            case 320894982:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 4 : -1;
                                                break;
                                            case 320894983:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 5 : -1;
                                                break;
                                            case 320894984:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 6 : -1;
                                                break;
                                            case 320894985:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 7 : -1;
                                                break;
                                            case 320895943:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 8 : -1;
                                                break;
                                            case 320895944:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 10 : -1;
                                                break;
                                            case 320895945:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 9 : -1;
                                                break;
                                            case 320895946:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 11 : -1;
                                                break;
                                            case 320896904:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 12 : -1;
                                                break;
                                            case 320896905:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 13 : -1;
                                                break;
                                            case 320919007:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 1 : -1;
                                                break;
                                            case 320919008:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 0 : -1;
                                                break;
                                            case 320919009:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 2 : -1;
                                                break;
                                            case 320919011:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 3 : -1;
                                                break;
                                            case 1672919129:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 14 : -1;
                                                break;
                                            case 1672919131:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 15 : -1;
                                                break;
                                            case 1672919132:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 16 : -1;
                                                break;
                                            case 1672920090:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 17 : -1;
                                                break;
                                            case 1672920092:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 18 : -1;
                                                break;
                                            case 1672920093:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 19 : -1;
                                                break;
                                            case 1672921051:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 25 : -1;
                                                break;
                                            case 1672921052:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 26 : -1;
                                                break;
                                            case 1672922012:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 23 : -1;
                                                break;
                                            case 1672923934:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 20 : -1;
                                                break;
                                            case 1672923936:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 21 : -1;
                                                break;
                                            case 1672923937:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 22 : -1;
                                                break;
                                            case 1672924895:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 27 : -1;
                                                break;
                                            case 1672925856:
                                                index = key.equals(StringDecoder._se_v1("").intern()) ? 24 : -1;
                                                break;
                                            default:
                                                index = -1;
                                                break;
                                        }
                                        // A slot in 0..30 means NOT_ALLOW, stored as false. A slot
                                        // of -1 means ALL_ALLOW, stored as true. So a key starts
                                        // disabled exactly when the switch above recognises it.
                                        AllowSysCall call = (index >= 0 && index <= 30)
                                                ? AllowSysCall.NOT_ALLOW : AllowSysCall.ALL_ALLOW;
                                        defaults.put(key, call != AllowSysCall.NOT_ALLOW);
                                    }

                                    // Old state starts from the defaults. For each key, an
                                    // explicit value in the old config wins; otherwise the old
                                    // config's global entry applies if present; otherwise the
                                    // default stays. Example: a default of true with no per-key
                                    // value and a global of false gives false.
                                    Map<String, Boolean> oldSwitches = new HashMap<>(defaults);
                                    // With no old config, the defaults stand in for the old state,
                                    // so only keys that the update moves away from their defaults
                                    // count as changed.
                                    if (oldConfig == null) {
                                        LogUtils.debug(StringDecoder._se_v1("").intern());
                                    } else {
                                        Map<String, Boolean> parsedOld = DycManager.parseSwitches(oldConfig);
                                        Boolean oldGlobal = parsedOld.get(StringDecoder._se_v1("").intern());
                                        for (int i = 0; i < 39; i++) {
                                            String key = keys[i];
                                            Boolean value = parsedOld.get(key);
                                            if (value != null) {
                                                oldSwitches.put(key, value);
                                            } else if (oldGlobal != null) {
                                                oldSwitches.put(key, oldGlobal);
                                            }
                                        }
                                    }

                                    // New state is resolved with the same three-level precedence,
                                    // from the update just received.
                                    Map<String, Boolean> newSwitches = new HashMap<>(defaults);
                                    Map<String, Boolean> parsedNew = DycManager.parseSwitches(update);
                                    Boolean newGlobal = parsedNew.get(StringDecoder._se_v1("").intern());
                                    for (int i = 0; i < 39; i++) {
                                        String key = keys[i];
                                        Boolean value = parsedNew.get(key);
                                        if (value != null) {
                                            newSwitches.put(key, value);
                                        } else if (newGlobal != null) {
                                            newSwitches.put(key, newGlobal);
                                        }
                                    }

                                    // Each key got a non-null value in the defaults and in both
                                    // copies, so the null checks drop nothing. A key is recorded,
                                    // with its new value, only when the old and new values differ.
                                    // Example: old false and new true puts key→true.
                                    Map<String, Boolean> changed = new HashMap<>();
                                    for (int i = 0; i < 39; i++) {
                                        String key = keys[i];
                                        Boolean oldValue = oldSwitches.get(key);
                                        Boolean newValue = newSwitches.get(key);
                                        if (oldValue != null && newValue != null && !oldValue.equals(newValue)) {
                                            changed.put(key, newValue);
                                        }
                                    }

                                    // The encoded forms of the full switch maps are compared as
                                    // well. When they differ, one extra summary entry is added.
                                    // Its key and value depend on whether the new encoding
                                    // contains a particular marker: the value is true when it does
                                    // and false when it does not.
                                    String oldFlags = DycManager.encodeSwitches(oldSwitches);
                                    String newFlags = DycManager.encodeSwitches(newSwitches);
                                    if (!oldFlags.equals(newFlags)) {
                                        String changedKey;
                                        Boolean changedValue;
                                        if (newFlags.contains(StringDecoder._se_v1("").intern())) {
                                            changedKey = StringDecoder._se_v1("").intern();
                                            changedValue = Boolean.TRUE;
                                        } else {
                                            changedKey = StringDecoder._se_v1("").intern();
                                            changedValue = Boolean.FALSE;
                                        }
                                        changed.put(changedKey, changedValue);
                                    }

                                    // Listeners hear only about actual changes. With an empty map
                                    // they get nothing at all, and since the list was already
                                    // cleared above, they will not be called from here later
                                    // either.
                                    if (changed.isEmpty()) {
                                        LogUtils.debug(StringDecoder._se_v1("").intern());
                                    } else {
                                        LogUtils.debug(StringDecoder._se_v1("").intern() + listeners.length
                                                + StringDecoder._se_v1("").intern() + changed);
                                        // Each listener in the copy receives the same changed map
                                        // object.
                                        for (OnDycEnableChangedListener listener : listeners) {
                                            listener.onDycEnableChanged(changed);
                                        }
                                    }
                                } catch (Throwable t) {
                                    // Any failure in the rebuild or in a listener is logged and
                                    // ends the notification pass, so listeners after one that
                                    // throws are not called. The log upload check below still
                                    // runs.
                                    LogUtils.errorThrowable(t);
                                }
                            }
                        }
                        // Runs on every success, whether update is null or not and whether or not
                        // a notification happened.
                        LogUploader.uploadIfDue(update);
                    }
                });

        // Stores the map returned directly by the fetch call. If that map is non-empty and carries
        // the sync flag, saving it can start the time-offset request during construction.
        saveConfig(fetched);

        // The upload check for the initial map is handed to the schedule queue instead of being
        // run inside the constructor.
        ScheduleQueue.getInstance().addSchedule(new Runnable() {
            @Override
            public void run() {
                LogUploader.uploadIfDue(fetched);
            }
        });
    }

    /**
     * The holder builds the singleton through this constructor. The byte value is ignored, and all
     * the work is done by the private constructor.
     */
    public DycConfigManager(byte dummy) {
        this();
    }

    /**
     * Sends one request and, from matching response header values, computes how far the device
     * clock is from the time given in the response.
     */
    private void syncTimeOffset() {
        // getAndSet returns the previous value, so only the first call continues and every later
        // call returns here.
        if (requested.getAndSet(true)) {
            return;
        }
        // When the app is in the foreground and the system setting read below is 1, no request is
        // sent. Because the latch is already set, this instance will not send one later either.
        if (shouldSkipSync(GtcProvider.context())) {
            return;
        }
        // The listener receives the map that ResponseTask builds on success, or null after an HTTP
        // error or an exception.
        BaseRequest task = new ResponseTask(new RequestListener() {
            @Override
            public void onResult(Object src) throws Throwable {
                // A null result from the error paths fails this instanceof test and ends here, as
                // does any result that is not a HashMap.
                if (!(src instanceof HashMap)) {
                    return;
                }
                HashMap<String, Object> map = (HashMap<String, Object>) src;
                if (map.size() <= 0) {
                    return;
                }
                // Reads the header map that ResponseTask stored under its first key, then the list
                // of values for one header.
                Map<String, List<String>> head = (Map<String, List<String>>) map.get(StringDecoder._se_v1("").intern());
                if (head == null || head.size() <= 0) {
                    return;
                }
                List<String> dateList = head.get(StringDecoder._se_v1("").intern());
                if (dateList == null) {
                    return;
                }
                // A value is used only if it contains both marker strings; the second string also
                // names the time zone that the parser uses. Each qualifying value that differs
                // from device time overwrites the stored offset, so the last one wins.
                for (String date : dateList) {
                    if (date.contains(StringDecoder._se_v1("").intern())) {
                        String zone = StringDecoder._se_v1("").intern();
                        if (date.contains(zone)) {
                            // The English locale keeps month and day names parseable whatever the
                            // device locale is. A value that does not fit the pattern throws
                            // ParseException, which escapes onResult and is logged by
                            // ResponseTask.onSuccess.
                            DateFormat formatter = new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.ENGLISH);
                            formatter.setTimeZone(TimeZone.getTimeZone(zone));
                            Date dateObj = formatter.parse(date);
                            long rule = dateObj.getTime();
                            long device = System.currentTimeMillis();
                            if (device != rule) {
                                // diff is the response time minus the device time. A response time
                                // of 10,000 ms against a device time of 9,400 ms gives +600,
                                // meaning the device clock is behind. Equal times store nothing,
                                // so any earlier stored offset stays as it is.
                                long diff = rule - device;
                                LogUtils.debug(StringDecoder._se_v1("").intern() + dateObj + StringDecoder._se_v1("").intern() + diff);
                                // The offset is stored as a decimal string through DimManager.
                                DimManager.getInstance().set(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), String.valueOf(diff));
                            }
                        }
                    }
                }
            }
        });
        // The URL is set before the task is wrapped and queued, so the task never runs without it.
        task.url = StringDecoder._se_v1("").intern();
        ScheduleQueue.getInstance().addSchedule(new HttpRequestTask(task));
    }

    /**
     * 是否无需时间同步
     */
    private static boolean shouldSkipSync(Context context) {
        // Settings.System.getInt with a default returns 1 when the setting is absent, so a missing
        // setting counts as 1. Both conditions must hold to skip; when the app is not in the
        // foreground, the request is not skipped here.
        return CommonUtil.isAppForeground()
            && 1 == Settings.System.getInt(context.getContentResolver(), StringDecoder._se_v1("").intern(), 1);
    }

    /**
     * 设置动态配置开关值
     */
    public final void saveConfig(Map<String, String> config) {

        // The same string serves as both the first and the second argument of DimManager.set.
        final String category = StringDecoder._se_v1("").intern();

        // Null or empty maps are neither stored nor able to trigger the time sync, so an empty
        // update leaves the last stored config untouched.
        if (config == null || config.isEmpty()) {
            return;
        }

        try {
            // The whole map is stored as one JSON text, not entry by entry.
            JSONObject configJson = new JSONObject(config);
            DimManager.getInstance().set(
                    category,
                    category,
                    configJson.toString()
            );
            // One entry decides whether the time sync runs: it must be non-empty and differ from a
            // fixed value. syncTimeOffset itself sends the request at most once, so repeated saves
            // do not repeat it.
            String syncFlag = config.get(StringDecoder._se_v1("").intern());

            // 重新校准时间偏差
            if (!TextUtils.isEmpty(syncFlag) && !StringDecoder._se_v1("").intern().equals(syncFlag)) {
                syncTimeOffset();
            }
        } catch (Throwable e) {
            // JSON or storage failures are logged at warning level and the method returns
            // normally, so callers such as the constructor and the config callback carry on.
            LogUtils.warnThrowable(e);
        }
    }

    /**
     * Turns BaseRequest's three outcomes into a single RequestListener.onResult call: a map with
     * headers and body on success, and null on either failure.
     */
    public final static class ResponseTask extends BaseRequest {

        public ResponseTask(RequestListener listener) {
            this.listener = listener;
        }

        /**
         * Puts the headers and the decoded body into a new map under two fixed keys. If bytes is
         * null or the charset name is unsupported, the String constructor throws before onResult
         * runs. That error, and any error from the listener, is caught and logged.
         */
        @Override
        public final void onSuccess(Map<String, List<String>> headerFields, byte[] bytes) {
            try {
                if (this.listener != null) {
                    Map<String, Object> srcMap = new HashMap<String, Object>();
                    srcMap.put(StringDecoder._se_v1("").intern(), headerFields);

                    srcMap.put(StringDecoder._se_v1("").intern(), new String(bytes, StringDecoder._se_v1("").intern()));
                    this.listener.onResult(srcMap);
                }
            } catch (Throwable ignore) {
                LogUtils.errorThrowable(ignore);
            }
        }

        @Override
        public final void onHttpError(int code) {
            // Copies the field into a local variable before the null check and the call.
            RequestListener requestListener = this.listener;
            if (null != requestListener) {
                try {
                    // The status code is not passed on; the listener sees null, just as it does
                    // from onException.
                    requestListener.onResult(null);
                } catch (Throwable t) {
                    LogUtils.errorThrowable(t);
                }
            }
        }

        @Override
        public final void onException() {
            // Same null-notification path as onHttpError.
            RequestListener requestListener = this.listener;
            if (null != requestListener) {
                try {
                    requestListener.onResult(null);
                } catch (Throwable t) {
                    LogUtils.errorThrowable(t);
                }
            }
        }
    }
}
