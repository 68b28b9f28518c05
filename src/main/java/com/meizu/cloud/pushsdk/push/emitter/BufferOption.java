/*
 * Holds the default batch size. Emitter uses its code, 10, when the builder's sendLimit is not
 * positive.
 */
package com.meizu.cloud.pushsdk.push.emitter;

/**
 * How many events the emitter sends at once.
 */
public enum BufferOption {
    DEFAULT_GROUP(10);

    private final int code;

    BufferOption(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
