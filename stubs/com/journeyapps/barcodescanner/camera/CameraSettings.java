// Stand-in for zxing-android-embedded's CameraSettings (AAR only): which camera to open and whether to use its torch.
package com.journeyapps.barcodescanner.camera;

public class CameraSettings {
    public int requestedCameraId = -1;
    public boolean autoTorchEnabled;
}
