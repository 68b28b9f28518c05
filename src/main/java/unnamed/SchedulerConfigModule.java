/*
 * Builds a SchedulerConfig on the given clock from two parallel arrays, each holding one entry per
 * priority in the same order.
 */
package unnamed;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.SchedulerConfig;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * The default upload schedule on a clock: 30 s for default events, a day for very low ones, 1 s for the highest;
 * none waits more than a day.
 */
public final class SchedulerConfigModule {
    private SchedulerConfigModule() {
    }

    public static SchedulerConfig schedulerConfig(Clock clock) {
        // Values are in milliseconds: 86400000 ms is 24 hours, which caps all three priorities.
        return new SchedulerConfig(clock, new long[]{30000L, 86400000L, 1000L},
                new long[]{86400000L, 86400000L, 86400000L});
    }
}
