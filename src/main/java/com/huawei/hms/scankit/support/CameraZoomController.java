/*
 * Reads and changes a camera's zoom through synchronized methods that share one Camera reference
 * set by setCamera. Changes follow a read, modify and write-back cycle on the camera parameters.
 */
package com.huawei.hms.scankit.support;

import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.H299b8be0;

public final class CameraZoomController {
    private Camera camera;

    /**
     * get camera zoom state
     *
     * @return the maximum zoom, current zoom and zoom ratios
     */
    public final synchronized ZoomState getZoomState() {
        // Requires setCamera to have been given a non-null camera; the parameters are read three
        // times, once for each value.
        return new ZoomState(camera.getParameters().getMaxZoom(), camera.getParameters().getZoom(),
            camera.getParameters().getZoomRatios());
    }

    /**
     * set camera zoom factor
     *
     * @param zoom zoom factor
     */
    public final synchronized void setZoom(final int zoom) {
        if (camera == null) {
            return;
        }
        // Parameters are read, the zoom set, then written back; a rejected write is logged at
        // error level and not rethrown.
        Camera.Parameters params = camera.getParameters();
        params.setZoom(zoom);
        try {
            camera.setParameters(params);
        } catch (RuntimeException e) {
            Log.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + e.getMessage());
        }
    }

    public final synchronized void setCamera(final Camera camera) {
        this.camera = camera;
    }

    /**
     * Reports false when no camera has been set.
     */
    public final synchronized boolean isZoomSupported() {
        if (camera == null) {
            return false;
        }
        return camera.getParameters().isZoomSupported();
    }
}
