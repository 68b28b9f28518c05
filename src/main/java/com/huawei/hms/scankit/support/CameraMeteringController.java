/*
 * Reads and sets a camera's metering areas, guarding the shared Camera reference with synchronized
 * methods. setCamera must supply the camera first; the other methods read parameters from it and
 * write them back.
 */
package com.huawei.hms.scankit.support;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.H299b8be0;

import java.util.ArrayList;
import java.util.List;

public final class CameraMeteringController {
    private Camera camera;

    public final synchronized MeteringState getMeteringArea() {
        int areaNum = 0;
        Rect area = null;
        try {
            // Any RuntimeException below is logged and leaves the defaults, including a null
            // camera or an empty area list; if only the area read fails, areaNum keeps the value
            // already read.
            areaNum = camera.getParameters().getMaxNumMeteringAreas();
            area = camera.getParameters().getMeteringAreas().get(0).rect;
        } catch (RuntimeException e) {
            Log.w(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + e.getMessage());
        }
        return new MeteringState(areaNum, area);
    }

    public final synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }

    public final synchronized void setMeteringAreas(List<MeteringState.MeteringArea> areas) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params;
        params = camera.getParameters();
        List<Camera.Area> areaList = new ArrayList<Camera.Area>();
        // Each MeteringArea becomes a Camera.Area with the same rect and weight, in list order.
        for (int i = 0; i < areas.size(); ++i) {
            areaList.add(new Camera.Area(areas.get(i).rect, areas.get(i).weight));
        }
        params.setMeteringAreas(areaList);
        try {
            // A rejected parameter set is logged and not rethrown.
            camera.setParameters(params);
        } catch (RuntimeException e) {
            Log.w(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + e.getMessage());
        }
    }
}
