/*
 * Keeps, for each module name, the registered ScanSlots and a SessionTracker created on first use.
 * All map access is synchronized on the single instance.
 */
package com.huawei.hms.scankit.support;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The report modules: their slots and their sessions.
 */
public final class ReporterRegistry {
    private static final ReporterRegistry INSTANCE = new ReporterRegistry();
    private final Map<String, ScanSlots> slots = new HashMap<>();
    private final Map<String, SessionTracker> sessions = new HashMap<>();

    private ReporterRegistry() {
    }

    public static ReporterRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String module, ScanSlots moduleSlots) {
        // Registering a module again replaces its earlier slots.
        slots.put(module, moduleSlots);
    }

    public synchronized ScanSlots getSlots(String module) {
        // Null for a module that was never registered.
        return slots.get(module);
    }

    public synchronized Set<String> getKeys() {
        // Returns a copy, so callers may iterate over it while other threads register modules.
        return new HashSet<>(slots.keySet());
    }

    public DeviceProfile getManager() {
        return DeviceProfile.getInstance();
    }

    // The module's session, brought up to the given time.
    public synchronized SessionTracker getSession(String module, long time) {
        // The tracker is created on the first call for a module and reused after that. Every call
        // records activity at the given time, even one that only wants to read the tracker.
        SessionTracker tracker = sessions.get(module);
        if (tracker == null) {
            tracker = new SessionTracker();
            sessions.put(module, tracker);
        }
        tracker.recordActivity(time);
        return tracker;
    }
}
