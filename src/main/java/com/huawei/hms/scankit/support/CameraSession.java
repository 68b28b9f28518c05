/*
 * Cannot be built; FrameListener receives the raw bytes of each frame.
 */
package com.huawei.hms.scankit.support;

/**
 * A camera preview session.
 */
public final class CameraSession {
    private CameraSession() {
    }

    public interface FrameListener {
        void onFrame(byte[] data);
    }
}
