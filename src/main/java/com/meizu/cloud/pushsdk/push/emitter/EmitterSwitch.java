/*
 * A single check, read at call time, that reports whether sending is currently allowed.
 */
package com.meizu.cloud.pushsdk.push.emitter;

/**
 * Says whether the emitter may send now.
 */
public interface EmitterSwitch {
    boolean isEnabled();
}
