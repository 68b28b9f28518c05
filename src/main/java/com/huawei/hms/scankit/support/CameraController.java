/*
 * Holds a volatile Handler, so a handler set on one thread is seen by other threads at once.
 */
package com.huawei.hms.scankit.support;

import android.os.Handler;

/**
 * Owner of a preview: the handler told when a frame is being handed on (none: frames go straight on).
 */
public class CameraController {
    public volatile Handler handler;
}
