// Stand-in for zxing-android-embedded's CameraManager (AAR only) over android.hardware.Camera.
package com.journeyapps.barcodescanner.camera;

import android.content.Context;
import android.hardware.Camera;

import java.io.IOException;

import unnamed.DisplayConfiguration;
import unnamed.PreviewCallback;
import unnamed.ReadyCallback;
import unnamed.Size;

@SuppressWarnings("deprecation")
public class CameraManager {
    public final Context context;
    public CameraSettings settings = new CameraSettings();
    public DisplayConfiguration displayConfiguration;
    public Camera camera;
    public boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public void setCameraSettings(CameraSettings settings) {
        this.settings = settings;
    }

    public void setDisplayConfiguration(DisplayConfiguration displayConfiguration) {
        this.displayConfiguration = displayConfiguration;
    }

    public void open() {
        camera = settings.requestedCameraId >= 0 ? Camera.open(settings.requestedCameraId) : Camera.open();
        if (camera == null) {
            throw new RuntimeException();
        }
    }

    /**
     * Only the torch is set in this stub; the library's configure also picks the preview size from
     * the display configuration and sets focus and orientation.
     */
    public void configure() {
        if (camera == null) {
            throw new RuntimeException();
        }
        setTorch(settings.autoTorchEnabled);
    }

    public Size getPreviewSize() {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new Size(size.width, size.height);
    }

    public void setPreviewDisplay(ReadyCallback surface) throws IOException {
        surface.setPreview(camera);
    }

    public void startPreview() {
        camera.startPreview();
        previewing = true;
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        previewing = false;
    }

    public void requestPreviewFrame(PreviewCallback callback) {
        if (camera != null && previewing) {
            // Only the raw frame bytes reach the callback here, whereas the library wraps them
            // with size and format.
            camera.setOneShotPreviewCallback((data, cam) -> callback.onPreview(data));
        }
    }

    public void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    public void close() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }
}
