// Stand-in for datatransport's SchedulerConfig (AAR only): per event priority (0 default, 1 very low, 2 highest),
// the delay before uploading and the longest delay allowed, in ms, on the clock's time.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

public final class SchedulerConfig {
    public final Object clock;
    public final long[] delays;
    public final long[] maxAllowedDelays;

    public SchedulerConfig(Object clock, long[] delays, long[] maxAllowedDelays) {
        this.clock = clock;
        this.delays = delays;
        this.maxAllowedDelays = maxAllowedDelays;
    }

    /**
     * Returns the stored delay; datatransport computes one with backoff per attempt.
     */
    public long getDelay(int priority) {
        return delays[priority];
    }

    public long getMaxAllowedDelay(int priority) {
        return maxAllowedDelays[priority];
    }
}
