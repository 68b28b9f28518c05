/*
 * A single process-wide instance keeps the connection's State in a volatile field, so a state set
 * on one thread is seen by the next reader on another; it starts as STOPPED.
 */
package com.igexin.push.core;

import com.igexin.push.handler.TimeoutCalculator;

// The state of the push client's connection and the wait before it reconnects.
public class PushContext {
    private static final PushContext instance = new PushContext();
    private volatile State state = State.STOPPED;

    public enum State {
        STOPPED, NETWORK_CHANGED, ACTIVE
    }

    public static PushContext getInstance() {
        return instance;
    }

    public final State getState() {
        return state;
    }

    public final void setState(State state) {
        this.state = state;
    }

    // how long until the next reconnect; each call lets the backoff grow
    public final long getReconnectInterval() {
        // Builds a new TimeoutCalculator on every call and keeps no reference to it.
        return new TimeoutCalculator().nextInterval();
    }
}
