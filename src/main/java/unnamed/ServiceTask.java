/*
 * Holds the settings of a task tied to a Source: an enabled flag, a label, a start time, a
 * timeout, a delay, a retry count, an optional deadline and a window. The main constructor rejects
 * a null source or label and starts each task with its own empty item list. The second constructor
 * swaps in default values for the parameters flagged in a bitmask, then delegates to the main one.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceTask {

    public final Source source;
    public final boolean enabled;
    public final String label;
    public final long startTimeMillis;
    public final long timeoutMillis;
    public final long delayMillis;
    public final int retryCount;
    /**
     * Boxed so that null can mean no deadline; the masked constructor uses null as its default.
     */
    public final Long deadline;
    public final long windowMillis;
    /**
     * The reference is final, but the list is a mutable ArrayList that getItems hands out as is,
     * so callers can change its contents.
     */
    public final List<Source> items;

    public final Source getSource() {
        return this.source;
    }

    public final List<Source> getItems() {
        return this.items;
    }

    public final long getTimeoutMillis() {
        return this.timeoutMillis;
    }

    public final int getRetryCount() {
        return this.retryCount;
    }

    public final Long getDeadline() {
        return this.deadline;
    }

    public final long getWindowMillis() {
        return this.windowMillis;
    }

    public final long getDelayMillis() {
        return this.delayMillis;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public ServiceTask(Source source, boolean enabled, String label, long startTimeMillis, long timeoutMillis, long delayMillis, int retryCount, Long deadline, long windowMillis) {
        // Throws if source or label is null, before any field is assigned.
        Intrinsics.checkNotNullParameter(source, StringDecoder._se_v1("").intern());
        Intrinsics.checkNotNullParameter(label, StringDecoder._se_v1("").intern());
        this.source = source;
        this.enabled = enabled;
        this.label = label;
        this.startTimeMillis = startTimeMillis;
        this.timeoutMillis = timeoutMillis;
        this.delayMillis = delayMillis;
        this.retryCount = retryCount;
        this.deadline = deadline;
        this.windowMillis = windowMillis;
        // No constructor parameter fills this list, so every task starts empty.
        this.items = new ArrayList<>();
    }

    // Applies the default value for every parameter whose bit is set in mask.
    public ServiceTask(Source source, boolean enabled, String label, long startTimeMillis, long timeoutMillis, long delayMillis, int retryCount, Long deadline, long windowMillis, int mask, DefaultConstructorMarker marker) {
        // Bit 0x1 is never tested, so source is always used as passed; enabled defaults to false,
        // the label to empty, deadline to null and the other numbers to -1. For example, mask 0x84
        // resets only the label and the deadline and keeps every other argument.
        this(source, (mask & 0x2) != 0 ? false : enabled, (mask & 0x4) != 0 ? "" : label, (mask & 0x8) != 0 ? -1L : startTimeMillis, (mask & 0x10) != 0 ? -1L : timeoutMillis, (mask & 0x20) != 0 ? -1L : delayMillis, (mask & 0x40) != 0 ? -1 : retryCount, (mask & 0x80) != 0 ? null : deadline, (mask & 0x100) != 0 ? -1L : windowMillis);
    }
}
