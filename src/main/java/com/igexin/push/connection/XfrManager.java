/*
 * Keeps, for one connection channel, a list of candidate server addresses and one ConnectTask per
 * address, and persists the list and switching statistics through PushDbStore. The constructor
 * restores a cached address list only when it is fresh and every cached host is among the default
 * addresses; otherwise it falls back to the defaults. It then restores the failure and success
 * counters and the mode into xfrState. Subclasses supply the channel type, which selects the main
 * or backup storage slot, and the listener attached to each task. startEntries launches the tasks
 * on a shared pool, saveToCache and saveStats write state back, and reload and resetToFirst
 * rebuild from the defaults.
 */
package com.igexin.push.connection;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.ByteCodec;
import com.igexin.log.LogHelper;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.control.ConnectionManager;
import com.igexin.push.core.ClientSession;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.storage.PushDbStore;
import com.igexin.thread.ThreadPoolManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class XfrManager {
    /**
     * Log tag is a fixed prefix followed by this class's fully qualified name; getTag returns it
     * to other callers.
     */
    private static final String TAG =
            (StringDecoder._se_v1("").intern()) + XfrManager.class.getName();
    /**
     * Created lazily by scheduleSave on its own HandlerThread; it stays null until the first
     * scheduleSave call.
     */
    private Handler handler;

    /**
     * Holds one ConnectTask per host string, keyed by host. LinkedHashMap keeps insertion order,
     * which reload relies on when it drops the oldest surplus tasks and reuses the rest by
     * position. Putting a host that is already present replaces its task but keeps its original
     * slot.
     */
    protected final Map<String, ConnectTask> entries = new LinkedHashMap<>();
    /**
     * Host entries read from the cache JSON, keyed by host. clearXfrs empties it, and so do reload
     * and resetToFirst; applyXfrArray clears it when an element fails to parse.
     */
    protected final Map<String, HostEntry> cachedXfrs = new HashMap<>();
    private final Object cacheLock = new Object();
    private final Object entriesLock = new Object();

    /**
     * Holds the active host list, the failure count, the last failure and success times, and the
     * mode. The constructor and loadState fill it from JSON, and saveStats writes it back.
     */
    protected TransferMode xfrState = new TransferMode();
    /**
     * Wall-clock milliseconds of the last address refresh. A value of 0 makes every freshness
     * check treat the data as stale. It is set from the cache, by startEntries and by saveToCache.
     */
    protected long lastUpdateTime;

    // Orders hosts ascending by their sort weight.
    private final Comparator<Map.Entry<String, HostEntry>> entryComparator = new Comparator<Map.Entry<String, HostEntry>>() {
        @Override
        public final int compare(Map.Entry<String, HostEntry> o1, Map.Entry<String, HostEntry> o2) {
            return (int) (o1.getValue().getLatency() - o2.getValue().getLatency());
        }
    };

    /**
     * Subclass overrides of getChannelType and getStrategy run from here, through resetToDefaults
     * and putEntry, before the subclass constructor body. They must therefore not depend on
     * subclass fields.
     */
    public XfrManager(String xfrJson, String stateJson) {
        // When SDKUrlConfig reports no multiple addresses, both the cache JSON and the stats JSON
        // are ignored and only the defaults are applied.
        if (SDKUrlConfig.hasMultipleXfr()) {
            JSONObject rootObj = null;
            String cacheJson = xfrJson;
            if (!TextUtils.isEmpty(cacheJson)) {
                JSONObject inner;
                JSONArray arr = null;
                try {
                    inner = new JSONObject(cacheJson);
                } catch (JSONException e) {
                    LogHelper.logException(e);
                    inner = null;
                }
                // A parse error leaves inner null, and an empty object is treated the same way;
                // both fall back to the defaults.
                if (inner == null || inner.length() == 0) {
                    resetToDefaults();
                } else {
                    String tKey = (StringDecoder._se_v1("").intern());
                    if (inner.has(tKey)) {
                        long ts = 0;
                        try {
                            ts = inner.getLong(tKey);
                        } catch (JSONException e) {
                            LogHelper.logException(e);
                        }
                        // If the timestamp key is missing, lastUpdateTime keeps its initial 0.
                        lastUpdateTime = ts;
                    }
                    // The cache is used only while |now - lastUpdateTime| < INTERVAL. The abs also
                    // rejects a timestamp more than INTERVAL in the future. With no timestamp,
                    // lastUpdateTime is 0, so elapsed equals the whole epoch time and the defaults
                    // win.
                    if (Math.abs(System.currentTimeMillis() - lastUpdateTime) < Timeouts.INTERVAL) {
                        String hostsKey = (StringDecoder._se_v1("").intern());
                        arr = null;
                        if (inner.has(hostsKey)) {
                            try {
                                arr = inner.getJSONArray(hostsKey);
                            } catch (JSONException e) {
                                LogHelper.logException(e);
                            }
                        }
                        if (arr == null || arr.length() == 0) {
                            resetToDefaults();
                        } else {
                            List<String> hostList = parseHostList(arr);
                            if (!hostList.isEmpty()) {
                                List<String> defaults = SDKUrlConfig.getDefaultXfrList();
                                // overlap keeps the default addresses that also appear in the
                                // cache, and equal sizes mean every cached host is still a
                                // default. Example: defaults [A, B] and cache [A, B] give overlap
                                // [A, B], and 2 == 2, so the cache is accepted. Cache [A, C] gives
                                // [A], and 1 != 2, so the cache is discarded and the defaults are
                                // reloaded.
                                List<String> overlap = new ArrayList<>(defaults);
                                overlap.retainAll(hostList);
                                if (overlap.size() == hostList.size()) {
                                    LogHelper.logError(TAG, StringDecoder._se_v1("").intern());
                                    LogHelper.logFile(TAG + (StringDecoder._se_v1("").intern()), new Object[0]);
                                    applyXfrArray(arr);
                                } else {
                                    LogHelper.logError(TAG, StringDecoder._se_v1("").intern());
                                    LogHelper.logFile(TAG + (StringDecoder._se_v1("").intern()), new Object[0]);
                                    overlap.clear();
                                    defaults.clear();
                                    hostList.clear();
                                    resetToDefaults();
                                }
                            } else {
                                resetToDefaults();
                            }
                        }
                    } else {
                        resetToDefaults();
                    }
                }
            } else {
                resetToDefaults();
            }
            // Stats are restored whether or not the address cache was accepted. An empty or
            // unparsable string leaves xfrState unchanged.
            String statsJson = stateJson;
            if (!TextUtils.isEmpty(statsJson)) {
                try {
                    rootObj = new JSONObject(statsJson);
                } catch (JSONException e) {
                    LogHelper.logException(e);
                }
                if (rootObj == null || rootObj.length() == 0) {
                    return;
                }
                String failKey = (StringDecoder._se_v1("").intern());
                if (rootObj.has(failKey)) {
                    try {
                        xfrState.failCount = rootObj.getInt(failKey);
                    } catch (JSONException e) {
                        LogHelper.logException(e);
                    }
                }
                String lastFailKey = (StringDecoder._se_v1("").intern());
                if (rootObj.has(lastFailKey)) {
                    try {
                        xfrState.lastFailure = rootObj.getLong(lastFailKey);
                    } catch (JSONException e) {
                        LogHelper.logException(e);
                    }
                }
                String lastOkKey = (StringDecoder._se_v1("").intern());
                if (rootObj.has(lastOkKey)) {
                    try {
                        xfrState.lastSuccess = rootObj.getLong(lastOkKey);
                    } catch (JSONException e) {
                        LogHelper.logException(e);
                    }
                }
                String modeKey = (StringDecoder._se_v1("").intern());
                if (rootObj.has(modeKey)) {
                    try {
                        // Only an ACTIVE code also sets the switched flag; other codes leave that
                        // flag as it was.
                        xfrState.mode = TransferMode.Mode.fromCode(rootObj.getInt(modeKey));
                        if (xfrState.mode == TransferMode.Mode.ACTIVE) {
                            xfrState.switched.set(true);
                        }
                    } catch (JSONException e) {
                        LogHelper.logException(e);
                    }
                }
            }
        } else {
            resetToDefaults();
        }
    }

    /**
     * Builds a HostEntry from one cached JSON object, returning null when the host key is absent.
     * Optional fields that are absent keep HostEntry's defaults, and a present field of the wrong
     * type throws JSONException. It handles fields the same way as the loop body in applyXfrArray.
     */
    private static HostEntry parseXfr(JSONObject obj) throws Exception {
        String hostKey = (StringDecoder._se_v1("").intern());
        if (!obj.has(hostKey)) {
            return null;
        }
        HostEntry entry = new HostEntry();
        entry.setHost(obj.getString(hostKey));
        String portKey = (StringDecoder._se_v1("").intern());
        if (obj.has(portKey)) {
            entry.port = obj.getInt(portKey);
        }
        String ipKey = (StringDecoder._se_v1("").intern());
        if (obj.has(ipKey)) {
            entry.ip = obj.getString(ipKey);
        }
        String latencyKey = (StringDecoder._se_v1("").intern());
        if (obj.has(latencyKey)) {
            entry.latency = obj.getLong(latencyKey);
        }
        String tsKey = (StringDecoder._se_v1("").intern());
        if (obj.has(tsKey)) {
            entry.timestamp = obj.getLong(tsKey);
        }
        String availKey = (StringDecoder._se_v1("").intern());
        if (obj.has(availKey)) {
            entry.available = obj.getBoolean(availKey);
        }
        return entry;
    }

    /**
     * Collects the host string of each array element in order. The first element that is not an
     * object or lacks the host key ends the scan; the exception is logged and the hosts read so
     * far are returned. A bad element therefore shortens the list used in the overlap check.
     */
    private static List<String> parseHostList(JSONArray arr) {
        List<String> hosts = new ArrayList<>();
        try {
            int i = 0;
            while (i < arr.length()) {
                String host = arr.getJSONObject(i).getString(StringDecoder._se_v1("").intern());
                hosts.add(host);
                i++;
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        return hosts;
    }

    /**
     * Falls back to the default addresses. It zeroes lastUpdateTime so the next freshness check
     * sees stale data. It overwrites this channel's stored address cache with a fixed value, but
     * only when that channel's config object exists. Then it rebuilds tasks and xfrState from the
     * default list.
     */
    private void resetToDefaults() {
        lastUpdateTime = 0;
        String mode = (StringDecoder._se_v1("").intern());
        // The main channel writes the main slot (true) and any other channel type writes the
        // backup slot (false). saveToCache and saveStats use the same split.
        if (isMainChannel()) {
            if (PushConfig.apConfig != null) {
                PushDbStore.getInstance().setApConfig(mode, true);
            }
        } else {
            if (PushConfig.aqConfig != null) {
                PushDbStore.getInstance().setApConfig(mode, false);
            }
        }

        List<String> defaults = SDKUrlConfig.getDefaultXfrList();
        List<HostEntry> entries = new ArrayList<>();
        for (String url : defaults) {
            String[] parts = ByteCodec.parseUri(url);
            // The whole URL is kept as the host, and the third part of the parsed URI becomes the
            // port. Integer.parseInt throws NumberFormatException for a non-numeric port, and
            // fewer than three parts throws ArrayIndexOutOfBoundsException.
            HostEntry entry = new HostEntry(url, Integer.parseInt(parts[2]));
            // Tasks are created only when there is more than one default. With a single address,
            // xfrState receives the entry but entries is left unchanged.
            if (defaults.size() > 1) {
                putEntry(entry);
            }
            entries.add(entry);
        }
        xfrState.applyEntries(entries);
        defaults.clear();
    }

    private static List<String> getDefaultXfrs() {
        return SDKUrlConfig.getDefaultXfrList();
    }

    /**
     * Wraps a host in a new ConnectTask carrying this channel's listener and stores it under the
     * host string, replacing any task already there.
     */
    private void putEntry(HostEntry entry) {
        ConnectTask task = new ConnectTask();
        // Preset to true only for the BACKUP channel type.
        task.connected = getChannelType() == Timeouts.Mode.BACKUP;
        task.setListener(getStrategy());
        task.host = entry;
        synchronized (entriesLock) {
            entries.put(entry.getHost(), task);
        }
    }

    /**
     * Applies the constructor's cache validation, but each failure restores the defaults and
     * returns early. The failures are: empty, unparsable or empty JSON; a stale timestamp (|now -
     * last| >= INTERVAL); a missing or empty host array; or a cached host missing from the
     * defaults. A missing timestamp key keeps the previous lastUpdateTime.
     */
    private void loadFromCache(String cache) {
        if (TextUtils.isEmpty(cache)) {
            resetToDefaults();
            return;
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject(cache);
        } catch (JSONException e) {
            LogHelper.logException(e);
        }
        if (obj == null || obj.length() == 0) {
            resetToDefaults();
            return;
        }
        String tsKey = (StringDecoder._se_v1("").intern());
        if (obj.has(tsKey)) {
            try {
                lastUpdateTime = obj.getLong(tsKey);
            } catch (JSONException e) {
                LogHelper.logException(e);
            }
        }
        if (Math.abs(System.currentTimeMillis() - lastUpdateTime) >= Timeouts.INTERVAL) {
            resetToDefaults();
            return;
        }
        JSONArray arr = null;
        String hostsKey = (StringDecoder._se_v1("").intern());
        if (obj.has(hostsKey)) {
            try {
                arr = obj.getJSONArray(hostsKey);
            } catch (JSONException e) {
                LogHelper.logException(e);
            }
        }
        if (arr == null || arr.length() == 0) {
            resetToDefaults();
            return;
        }
        List<String> hostList = parseHostList(arr);
        if (hostList.isEmpty()) {
            resetToDefaults();
            return;
        }
        List<String> defaults = SDKUrlConfig.getDefaultXfrList();
        List<String> overlap = new ArrayList<>(defaults);
        overlap.retainAll(hostList);
        // Any cached host outside the default list discards the whole cache.
        if (overlap.size() != hostList.size()) {
            LogHelper.logError(TAG, StringDecoder._se_v1("").intern());
            LogHelper.logFile(TAG + (StringDecoder._se_v1("").intern()), new Object[0]);
            overlap.clear();
            defaults.clear();
            hostList.clear();
            resetToDefaults();
            return;
        }
        LogHelper.logError(TAG, StringDecoder._se_v1("").intern());
        LogHelper.logFile(TAG + (StringDecoder._se_v1("").intern()), new Object[0]);
        applyXfrArray(arr);
    }

    /**
     * Parses each cached object into a HostEntry, records it in cachedXfrs and creates its
     * ConnectTask. At the end it installs the collected entries in xfrState in array order. An
     * exception caught by the outer try is logged and leaves xfrState unchanged, but entries and
     * cachedXfrs keep whatever was added before it.
     */
    private void applyXfrArray(JSONArray arr) {
        String logTag = (StringDecoder._se_v1("").intern());
        String availKey = (StringDecoder._se_v1("").intern());
        String tsKey = (StringDecoder._se_v1("").intern());
        String latencyKey = (StringDecoder._se_v1("").intern());
        String ipKey = (StringDecoder._se_v1("").intern());
        String portKey = (StringDecoder._se_v1("").intern());
        String hostKey = (StringDecoder._se_v1("").intern());
        List<HostEntry> newEntries = new ArrayList<>();
        try {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                HostEntry entry = null;
                if (obj.has(hostKey)) {
                    entry = new HostEntry();
                    entry.setHost(obj.getString(hostKey));
                    if (obj.has(portKey)) entry.port = obj.getInt(portKey);
                    if (obj.has(ipKey)) entry.ip = obj.getString(ipKey);
                    if (obj.has(latencyKey)) entry.latency = obj.getLong(latencyKey);
                    if (obj.has(tsKey)) entry.timestamp = obj.getLong(tsKey);
                    if (obj.has(availKey)) entry.available = obj.getBoolean(availKey);
                }
                if (entry != null) {
                    cachedXfrs.put(entry.getHost(), entry);
                } else {
                    try {
                        entry = createXfr(obj.getString(hostKey));
                    } catch (Exception e) {
                        LogHelper.logException(e);
                        LogHelper.logFile(TAG + logTag + e.toString(), new Object[0]);
                        cachedXfrs.clear();
                        resetToDefaults();
                        return;
                    }
                }
                if (entry != null) {
                    putEntry(entry);
                    newEntries.add(entry);
                }
            }
            // Reached only after every element is processed; it replaces xfrState's host list with
            // the parsed entries.
            xfrState.applyEntries(newEntries);
        } catch (Exception e) {
            LogHelper.logException(e);
            LogHelper.logFile(TAG + logTag + e.toString(), new Object[0]);
        }
    }

    /**
     * Restores the four state fields from stats JSON. Each field is read on its own, so a field of
     * the wrong type is logged and skipped while the others still load. Empty or unparsable input
     * leaves xfrState untouched.
     */
    private void loadState(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            LogHelper.logException(e);
        }
        if (obj == null || obj.length() == 0) {
            return;
        }
        String failKey = (StringDecoder._se_v1("").intern());
        if (obj.has(failKey)) {
            try {
                xfrState.failCount = obj.getInt(failKey);
            } catch (JSONException e) {
                LogHelper.logException(e);
            }
        }
        String lastFailKey = (StringDecoder._se_v1("").intern());
        if (obj.has(lastFailKey)) {
            try {
                xfrState.lastFailure = obj.getLong(lastFailKey);
            } catch (JSONException e) {
                LogHelper.logException(e);
            }
        }
        String lastOkKey = (StringDecoder._se_v1("").intern());
        if (obj.has(lastOkKey)) {
            try {
                xfrState.lastSuccess = obj.getLong(lastOkKey);
            } catch (JSONException e) {
                LogHelper.logException(e);
            }
        }
        String modeKey = (StringDecoder._se_v1("").intern());
        if (obj.has(modeKey)) {
            try {
                xfrState.mode = TransferMode.Mode.fromCode(obj.getInt(modeKey));
                if (xfrState.mode == TransferMode.Mode.ACTIVE) {
                    xfrState.switched.set(true);
                }
            } catch (JSONException e) {
                LogHelper.logException(e);
            }
        }
    }

    /**
     * Builds an entry directly from a URI: the full string becomes the host and the third parsed
     * part the port. Latency, IP and the other fields keep their defaults.
     */
    private static HostEntry createXfr(String uri) {
        HostEntry entry = new HostEntry();
        String[] parts = ByteCodec.parseUri(uri);
        entry.setHost(uri);
        entry.port = Integer.parseInt(parts[2]);
        return entry;
    }

    /**
     * Overwrites both the main (true) and backup (false) stored address caches with the same fixed
     * value that resetToDefaults writes.
     */
    public static void clearStoredXfrs() {
        PushDbStore store = PushDbStore.getInstance();
        String mode = (StringDecoder._se_v1("").intern());
        store.setApConfig(mode, true);
        PushDbStore.getInstance().setApConfig(mode, false);
    }

    /**
     * Compared against Timeouts.Mode.MAIN and BACKUP to choose the storage slot and the initial
     * connected flag of new tasks.
     */
    public abstract int getChannelType();

    /**
     * Supplies the listener that putEntry and startEntries attach to every ConnectTask.
     */
    public abstract ConnectListener getStrategy();

    public static String getTag() {
        return TAG;
    }

    private void clearXfrs() {
        synchronized (cacheLock) {
            cachedXfrs.clear();
        }
    }

    /**
     * Checks staleness, with side effects. Past the threshold it sets HeartbeatTask.running and
     * returns true. Otherwise, if the heartbeat was not already running, it claims the flag and
     * reschedules the heartbeat for the rest of the interval.
     */
    private boolean isExpired() {
        long interval = Timeouts.INTERVAL;
        long elapsed = Math.abs(System.currentTimeMillis() - lastUpdateTime);
        // The threshold is twice INTERVAL minus 3600 ms. With an INTERVAL of 60,000 ms the
        // threshold is 116,400 ms. Elapsed 20,000 gives a delay of 40,000; elapsed 70,000 gives
        // |60,000 - 70,000| = 10,000 because of the abs.
        if (elapsed >= 2 * interval - 3600) {
            LogHelper.logFile(TAG + (StringDecoder._se_v1("").intern()) + (interval / 1000) + (StringDecoder._se_v1("").intern()), new Object[0]);
            HeartbeatTask.running.set(true);
            return true;
        }
        // getAndSet makes the check and the claim one atomic step, so among concurrent callers
        // only one reschedules the heartbeat.
        if (!HeartbeatTask.running.getAndSet(true)) {
            long delay = Math.abs(interval - elapsed);
            HeartbeatTask.getInstance().reschedule(delay, TimeUnit.MILLISECONDS);
            LogHelper.logFile(TAG + (StringDecoder._se_v1("").intern()) + delay, new Object[0]);
        }
        return false;
    }

    private boolean isMainChannel() {
        return getChannelType() == Timeouts.Mode.MAIN;
    }

    /**
     * Scans linearly under entriesLock, comparing keys with equals. Returns null when no task has
     * that host, including for a null argument.
     */
    public final ConnectTask getEntry(String host) {
        synchronized (entriesLock) {
            for (Map.Entry<String, ConnectTask> entry : entries.entrySet()) {
                if (entry.getKey().equals(host)) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    /**
     * Adds or replaces a host in cachedXfrs. Then, under xfrState's lock, it rewinds xfrState to
     * index 0 and re-sorts its host list with its comparator.
     */
    public final void addXfr(HostEntry entry) {
        synchronized (cacheLock) {
            cachedXfrs.put(entry.getHost(), entry);
        }
        TransferMode mode = xfrState;
        synchronized (mode.lock) {
            mode.currentIndex = 0;
            Collections.sort(mode.hostList, mode.hostComparator);
        }
    }

    /**
     * Uses the same threshold as isExpired. When the addresses are that old, startEntries
     * relaunches every task and stamps a new lastUpdateTime. Otherwise only the heartbeat is
     * rescheduled, and only by the caller that first claims the running flag.
     */
    public final void refreshIfNeeded() {
        long interval = Timeouts.INTERVAL;
        long elapsed = Math.abs(System.currentTimeMillis() - lastUpdateTime);
        if (elapsed >= 2 * interval - 3600) {
            LogHelper.logFile(TAG + (StringDecoder._se_v1("").intern()) + (interval / 1000) + (StringDecoder._se_v1("").intern()), new Object[0]);
            HeartbeatTask.running.set(true);
            LogHelper.logFile(TAG + (StringDecoder._se_v1("").intern()), new Object[0]);
            startEntries();
        } else {
            if (!HeartbeatTask.running.getAndSet(true)) {
                long delay = Math.abs(interval - elapsed);
                HeartbeatTask.getInstance().reschedule(delay, TimeUnit.MILLISECONDS);
                LogHelper.logFile(TAG + (StringDecoder._se_v1("").intern()) + delay, new Object[0]);
            }
            LogHelper.logFile(TAG + (StringDecoder._se_v1("").intern()), new Object[0]);
        }
    }

    /**
     * Under entriesLock, clears each task's listener and then stops it. The tasks stay in the map,
     * so startEntries can attach a listener and launch them again.
     */
    public final void releaseEntries() {
        synchronized (entriesLock) {
            for (Map.Entry<String, ConnectTask> entry : entries.entrySet()) {
                entry.getValue().setListener(null);
                entry.getValue().stop();
            }
        }
    }

    /**
     * Rebuilds the address set from the defaults, reusing existing ConnectTask objects by
     * position. Example: 3 tasks and 2 defaults drop the oldest task and retarget the other two; 1
     * task and 3 defaults retarget that task and create two new ones. Reused tasks keep the null
     * listener set by releaseEntries, while new tasks get getStrategy's listener.
     */
    public final void reload() {
        releaseEntries();
        clearXfrs();
        List<String> defaults = SDKUrlConfig.getDefaultXfrList();

        synchronized (entriesLock) {
            int oldSize = entries.size();
            int newSize = defaults.size();

            if (newSize < oldSize) {
                // Surplus tasks are taken from the front of the insertion order.
                int toRemove = oldSize - defaults.size();
                Iterator<Map.Entry<String, ConnectTask>> iter = entries.entrySet().iterator();
                int removed = 0;
                while (iter.hasNext() && removed < toRemove) {
                    ConnectTask task = iter.next().getValue();
                    task.detach();
                    iter.remove();
                    removed++;
                }
            }

            // Snapshots the remaining tasks in order before clearing the map, so default i can
            // reuse oldTasks[i].
            List<ConnectTask> oldTasks = new ArrayList<ConnectTask>(entries.values());
            entries.clear();
            List<HostEntry> entries2 = new ArrayList<>();
            for (int i = 0; i < defaults.size(); i++) {
                HostEntry entry = new HostEntry();
                String[] parts = ByteCodec.parseUri(defaults.get(i));
                entry.setHost(defaults.get(i));
                entry.port = Integer.parseInt(parts[2]);
                // oldTasks holds min(oldSize, newSize) tasks, and i stays below that size whenever
                // this test passes, so get(i) is in range.
                if (i < oldSize) {
                    ConnectTask task = oldTasks.get(i);
                    task.host = entry;
                    entries.put(entry.getHost(), task);
                } else {
                    // putEntry takes entriesLock again, which does not block because Java monitors
                    // are reentrant.
                    putEntry(entry);
                }
                entries2.add(entry);
            }
            xfrState.applyEntries(entries2);
        }
    }

    /**
     * Drops every task and leaves only the first default address in xfrState. No ConnectTask is
     * created for it, so entries stays empty. defaults.get(0) throws IndexOutOfBoundsException
     * when the default list is empty.
     */
    public final void resetToFirst() {
        releaseEntries();
        clearXfrs();
        List<String> defaults = SDKUrlConfig.getDefaultXfrList();

        synchronized (entriesLock) {
            for (Map.Entry<String, ConnectTask> entry : entries.entrySet()) {
                entry.getValue().detach();
            }
            entries.clear();
            List<HostEntry> entries2 = new ArrayList<>();
            HostEntry entry = new HostEntry();
            String[] parts = ByteCodec.parseUri(defaults.get(0));
            entry.setHost(defaults.get(0));
            entry.port = Integer.parseInt(parts[2]);
            entries2.add(entry);
            xfrState.applyEntries(entries2);
            entries2.clear();
        }
    }

    /**
     * Stamps lastUpdateTime first, so the refresh thresholds count from this launch. Each task
     * then gets the current listener and has its host state cleared. It is submitted as a
     * ConnectCallable to the shared cached pool, and the Future is kept on the task.
     */
    public final void startEntries() {
        lastUpdateTime = System.currentTimeMillis();
        synchronized (entriesLock) {
            for (Map.Entry<String, ConnectTask> entry : entries.entrySet()) {
                ConnectTask task = entry.getValue();
                entry.getValue().setListener(getStrategy());
                if (entry.getValue().host != null) {
                    entry.getValue().host.clear();
                }
                // The listener check and the submit both happen while holding the ConnectListener
                // class monitor, so code that locks the same class cannot act between them.
                synchronized (ConnectListener.class) {
                    // A null listener skips launching that task.
                    if (task.listener != null) {
                        task.future = ThreadPoolManager.getInstance().cachedPool.submit(new ConnectCallable(task));
                    }
                }
            }
        }
    }

    /**
     * Writes a JSON snapshot holding the new timestamp and an array of each task's host JSON,
     * collected under entriesLock. The array is attached to root before the loop, so an exception
     * partway through still saves the timestamp and the hosts gathered so far.
     */
    public final synchronized void saveToCache() {
        lastUpdateTime = System.currentTimeMillis();
        JSONObject root = new JSONObject();
        JSONArray arr = new JSONArray();
        synchronized (entriesLock) {
            try {
                String tsKey = (StringDecoder._se_v1("").intern());
                root.put(tsKey, lastUpdateTime);
                String hostsKey = (StringDecoder._se_v1("").intern());
                root.put(hostsKey, arr);
                for (Map.Entry<String, ConnectTask> entry : entries.entrySet()) {
                    JSONObject obj = entry.getValue().host.toJson();
                    // Hosts whose toJson returns null are left out of the array.
                    if (obj != null) {
                        arr.put(obj);
                    }
                }
            } catch (Exception e) {
                LogHelper.logException(e);
            }
        }
        // root is empty only if the first put failed, and then nothing is written.
        if (root.length() > 0) {
            if (isMainChannel()) {
                PushDbStore.getInstance().setApConfig(root.toString(), true);
            } else {
                PushDbStore.getInstance().setApConfig(root.toString(), false);
            }
        }
    }

    /**
     * Acts only in ACTIVE mode: it moves to SWITCHING, resets the client session and forces a
     * reconnect. Any other mode only logs.
     */
    public final synchronized void handleDisabled() {
        TransferMode mode = xfrState;
        TransferMode.Mode prev = mode.mode;
        LogHelper.logFile(TransferMode.TAG + (StringDecoder._se_v1("").intern()) + mode.mode, new Object[0]);
        if (mode.mode == TransferMode.Mode.ACTIVE) {
            mode.setMode(TransferMode.Mode.SWITCHING);
            ClientSession.Holder.getInstance().reset();
            ConnectionManager.reconnect(true);
        }
    }

    /**
     * Saves with a delay. Each call cancels the save posted under the same token and posts a new
     * one 5,000 ms ahead on the uptime clock. Calls at t=0 s and t=3 s produce a single save near
     * t=8 s.
     */
    public final void scheduleSave() {
        synchronized (XfrManager.class) {
            // The first-use check holds the XfrManager class monitor, so concurrent first calls on
            // an instance create only one HandlerThread.
            if (handler == null) {
                HandlerThread thread = new HandlerThread(StringDecoder._se_v1("").intern());
                thread.start();
                handler = new Handler(thread.getLooper());
            }
        }
        handler.removeCallbacksAndMessages(StringDecoder._se_v1("").intern());
        final XfrManager self = this;
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                XfrManager.getTag();
                try {
                    // Runs on the handler thread, and saveToCache synchronizes on this instance.
                    // Any Throwable is logged, so the exception does not propagate out of the
                    // posted Runnable.
                    self.saveToCache();
                } catch (Throwable e) {
                    LogHelper.logException(e);
                }
            }
        }, StringDecoder._se_v1("").intern(), SystemClock.uptimeMillis() + 5000);
    }

    /**
     * Serializes the failure count, last failure time, last success time and mode code into the
     * main or backup slot; these are the fields the constructor and loadState restore. If a put
     * fails, the fields already added stay in obj and are still saved.
     */
    public final synchronized void saveStats() {
        JSONObject obj = new JSONObject();
        try {
            String failKey = (StringDecoder._se_v1("").intern());
            obj.put(failKey, xfrState.failCount);
            String lastFailKey = (StringDecoder._se_v1("").intern());
            obj.put(lastFailKey, xfrState.lastFailure);
            String lastOkKey = (StringDecoder._se_v1("").intern());
            obj.put(lastOkKey, xfrState.lastSuccess);
            String modeKey = (StringDecoder._se_v1("").intern());
            obj.put(modeKey, xfrState.mode.code);
        } catch (Exception e) {
            LogHelper.logException(e);
        }
        if (obj.length() > 0) {
            if (isMainChannel()) {
                PushDbStore.getInstance().setAppKey(obj.toString(), true);
            } else {
                PushDbStore.getInstance().setAppKey(obj.toString(), false);
            }
        }
    }
}
