/*
 * State of one channel's host choice: the host list sorted by probe latency, the index of the host
 * whose turn it is, failure and success counts and times, and a mode. applyEntries and reset
 * change the list and the index under lock, while the counters are volatile fields used without
 * it.
 */
package com.igexin.push.connection;

import com.igexin.push.config.SDKUrlConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The hosts of a channel in their order (fastest probe first) and the state of the channel;
 * reset() points the next connect at the host whose turn it is.
 */
public class TransferMode {
    public static final String TAG = TransferMode.class.getName();
    public final Object lock = new Object();
    public final List<HostEntry> hostList = new ArrayList<>();
    /**
     * Orders hosts by ascending latency, so after sorting, index 0 holds the fastest probed host.
     */
    public final Comparator<HostEntry> hostComparator = new Comparator<HostEntry>() {
        @Override
        public int compare(HostEntry first, HostEntry second) {
            return Long.compare(first.getLatency(), second.getLatency());
        }
    };
    public volatile int currentIndex;
    public volatile int failCount;
    public volatile long lastFailure;
    public volatile long lastSuccess;
    public volatile Mode mode = Mode.NORMAL;
    public final AtomicBoolean switched = new AtomicBoolean(false);

    public enum Mode {
        NORMAL(0), ACTIVE(1), SWITCHING(2);

        public final int code;

        Mode(int code) {
            this.code = code;
        }

        /**
         * An unknown code, such as 5, falls back to NORMAL instead of failing.
         */
        public static Mode fromCode(int code) {
            for (Mode mode : values()) {
                if (mode.code == code) {
                    return mode;
                }
            }
            return NORMAL;
        }
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * A null list leaves the channel with no hosts. The index goes back to 0, so the next reset
     * starts at the fastest host.
     */
    public final void applyEntries(List<HostEntry> entries) {
        synchronized (lock) {
            hostList.clear();
            if (entries != null) {
                hostList.addAll(entries);
            }
            Collections.sort(hostList, hostComparator);
            currentIndex = 0;
        }
    }

    // a host that failed again gives way to the next one
    public final void reset() {
        synchronized (lock) {
            // With no hosts, connectAddress keeps its current value.
            if (hostList.isEmpty()) {
                return;
            }
            HostEntry entry = hostList.get(currentIndex % hostList.size());
            // Example with three hosts and index 2: if host 2 should not be retried, the index
            // wraps to 0 and host 0 is used without asking it whether to retry.
            if (!entry.shouldRetry()) {
                currentIndex = (currentIndex + 1) % hostList.size();
                entry = hostList.get(currentIndex);
            }
            SDKUrlConfig.connectAddress = entry.acquire(true);
        }
    }
}
