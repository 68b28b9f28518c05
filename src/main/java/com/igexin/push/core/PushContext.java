package com.igexin.push.core;

// The state of the push client's connection.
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
}
