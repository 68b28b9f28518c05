/*
 * setPreview is given the camera to show and may throw IOException.
 */
package unnamed;

import android.hardware.Camera;

import java.io.IOException;

/**
 * The surface a camera shows its preview on.
 */
@SuppressWarnings("deprecation")
public interface ReadyCallback {
    void setPreview(Camera camera) throws IOException;
}
