/*
 * Value holder for camera metering: maxAreas and the first area are fixed at construction, and
 * MeteringArea pairs a rectangle with a weight. Neither class checks its ranges.
 */
package com.huawei.hms.scankit.support;

import android.graphics.Rect;

/**
 * The camera's metering: how many areas it takes, and the first one set.
 */
public final class MeteringState {
    public final int maxAreas;
    public final Rect area;

    public MeteringState(int maxAreas, Rect area) {
        this.maxAreas = maxAreas;
        this.area = area;
    }

    // An area in the camera's -1000..1000 coordinates and its weight (1-1000).
    public static final class MeteringArea {
        public final Rect rect;
        public final int weight;

        public MeteringArea(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }
}
