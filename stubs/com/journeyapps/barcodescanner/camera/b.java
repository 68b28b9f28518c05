// Stand-in for zxing-android-embedded's CameraManager (AAR only, obfuscated names) over android.hardware.Camera:
// l opens, e configures, h gives the preview size, s sets the preview surface, u/v start and stop the preview,
// m asks for one preview frame, t switches the torch, d closes; o and q take the settings and display configuration.
package com.journeyapps.barcodescanner.camera;

import android.content.Context;
import android.hardware.Camera;

import java.io.IOException;

import unnamed.DisplayConfiguration;
import unnamed.PreviewCallback;
import unnamed.ReadyCallback;
import unnamed.Size;

@SuppressWarnings("deprecation")
public class b {
    public final Context context;
    public CameraSettings settings = new CameraSettings();
    public DisplayConfiguration displayConfiguration;
    public Camera camera;
    public boolean previewing;

    public b(Context context) {
        this.context = context;
    }

    public void o(CameraSettings settings) {
        this.settings = settings;
    }

    public void q(DisplayConfiguration displayConfiguration) {
        this.displayConfiguration = displayConfiguration;
    }

    public void l() {
        camera = settings.requestedCameraId >= 0 ? Camera.open(settings.requestedCameraId) : Camera.open();
        if (camera == null) {
            throw new RuntimeException();
        }
    }

    public void e() {
        if (camera == null) {
            throw new RuntimeException();
        }
        t(settings.autoTorchEnabled);
    }

    public Size h() {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Size(size.width, size.height);
    }

    public void s(ReadyCallback surface) throws IOException {
        surface.setPreview(camera);
    }

    public void u() {
        camera.startPreview();
        previewing = true;
    }

    public void v() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public void m(PreviewCallback callback) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback((data, cam) -> callback.onPreview(data));
        }
    }

    public void t(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public void d() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
