/*
 * Holds one camera zoom reading in public final fields, with no getters.
 */
package com.huawei.hms.scankit.support;

import java.util.List;

/**
 * The camera's zoom: highest index, current index, and the ratio (in hundredths) of each index.
 */
public final class ZoomState {
    public final int maxZoom;
    public final int zoom;
    /**
     * Stored as passed in, with no copy, so later changes to the caller's list show through.
     */
    public final List<Integer> zoomRatios;

    public ZoomState(int maxZoom, int zoom, List<Integer> zoomRatios) {
        this.maxZoom = maxZoom;
        this.zoom = zoom;
        this.zoomRatios = zoomRatios;
    }
}
