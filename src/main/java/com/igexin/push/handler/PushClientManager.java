/*
 * Process-wide singleton created when its Holder class is first used; both fields are volatile, so
 * a policy swapped on one thread is seen by the others without locking.
 */
package com.igexin.push.handler;

import com.igexin.push.core.PushConfig;

// Holds the policy that spaces the client's tries on the connection.
public final class PushClientManager {
    public volatile boolean active;
    public volatile IntervalProvider intervalProvider = new TimeoutCalculator();

    public static final class Holder {
        private static final PushClientManager instance = new PushClientManager();

        public static PushClientManager getInstance() {
            return instance;
        }
    }

    // a new network starts the backoff over
    public final void reset() {
        PushConfig.setReconnectDelay(0L);
    }
}
