/*
 * Picks camera preview and picture sizes from the sizes the device reports, then applies them with
 * flash, focus, zoom and recording-hint settings in one parameter update. configure runs the whole
 * sequence. It stores the DetectorConfig and chooses the preview size through chooseSize and
 * findBestSize. It chooses the picture size only when the config width is 0. It then fills a fresh
 * Camera.Parameters with these values plus flash, focus and zoom and writes it back with a single
 * setParameters call. previewSize has package visibility, so other classes in the package can read
 * the chosen size after configure.
 */
package com.huawei.hms.scankit.support;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

/*
 * Configures camera parameters such as preview size, picture size, flash mode and focus mode.
 */
public final class CameraConfigurator {

    /**
     * Set by configure; holds (0, 0) when the camera reports no preview sizes.
     */
    Point previewSize;

    /**
     * Assigned only when the config width is 0.
     */
    private Point pictureSize;

    private DetectorConfig config;

    /**
     * Chooses between the supported preview and picture size lists; a null or empty list gives (0,
     * 0) instead of a size search.
     */
    private static Point chooseSize(Camera.Parameters parameters, Point position, boolean isPicture) {
        List<Camera.Size> supportedSizes;
        if (!isPicture) {
            supportedSizes = parameters.getSupportedPreviewSizes();
        } else {
            supportedSizes = parameters.getSupportedPictureSizes();
        }

        if (supportedSizes == null || supportedSizes.isEmpty()) {
            Log.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return new Point(0, 0);
        } else {
            return findBestSize(supportedSizes, position);
        }
    }

    /**
     * An exact width and height match with the target is returned at once. Otherwise the size
     * whose aspect ratio is nearest the target's wins, and on a tie the earlier size is kept.
     * Example: for a target of 1920x1080 (ratio 1.778), 1280x720 (difference 0) beats 640x480
     * (difference 0.444). If every size is skipped, the result is (0, 0).
     */
    private static Point findBestSize(List<Camera.Size> configSize, Point point) {
        double targetRatio = ((double) point.x) / point.y;
        int previewWidth = 0;
        int previewHeight = 0;
        double minRatio = Double.MAX_VALUE;

        for (Camera.Size iter : configSize) {
            int previewWidthTmp = iter.width;
            int previewHeightTmp = iter.height;
            if (previewWidthTmp == point.x && previewHeightTmp == point.y) {
                return new Point(previewWidthTmp, previewHeightTmp);
            }
            // Sizes with fewer than 153600 pixels, such as 480x320, are never candidates unless
            // they match the target exactly.
            if (previewWidthTmp * previewHeightTmp < 153600) {
                continue;
            }
            double ratioTmp = (((double) previewWidthTmp) / previewHeightTmp) - targetRatio;
            if (Math.abs(ratioTmp) < minRatio) {
                minRatio = Math.abs(ratioTmp);
                previewWidth = previewWidthTmp;
                previewHeight = previewHeightTmp;
            }
        }
        return new Point(previewWidth, previewHeight);
    }

    /**
     * Tries the three focus modes in array order and applies the first one the camera supports; if
     * none is supported, the focus mode is left unchanged.
     */
    private static void setFocus(Camera.Parameters configParameters) {
        final String second = StringDecoder._se_v1("").intern();
        final String third = StringDecoder._se_v1("").intern();
        String[] focusType = {StringDecoder._se_v1("").intern(), second, third};
        List<String> parameters = configParameters.getSupportedFocusModes();
        final String logTag = StringDecoder._se_v1("").intern();
        String position = null;
        if (parameters == null) {
            Log.w(logTag, StringDecoder._se_v1("").intern());
            return;
        }
        for (String para : focusType) {
            if (parameters.contains(para)) {
                position = para;
                break;
            }
        }

        if (position != null) {
            Log.i(logTag, StringDecoder._se_v1("").intern() + position);
            configParameters.setFocusMode(position);
        }
    }

    public final void configure(Camera camera, DetectorConfig config) {
        // Rejects a null camera or config with IllegalArgumentException before any parameter is
        // read.
        if (camera == null || config == null) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }

        // This copy is used only to look up supported sizes; the changes go into a separate copy
        // fetched below.
        Camera.Parameters parameters = camera.getParameters();
        this.config = config;
        this.previewSize = chooseSize(parameters, config.getPosition(), false);
        StringBuilder sb = new StringBuilder(StringDecoder._se_v1("").intern());
        final String logTag = StringDecoder._se_v1("").intern();
        Log.d(logTag, sb.append(this.previewSize.toString()).toString());

        // When the config width is non-zero, no picture size is chosen or set, so the camera keeps
        // its own.
        if (config.getWidth() == 0) {
            this.pictureSize = chooseSize(parameters, config.getPosition(), true);
            sb = new StringBuilder(StringDecoder._se_v1("").intern());
            Log.d(logTag, sb.append(this.pictureSize.toString()).toString());
        }
        Point previewSize = this.previewSize;
        Point pictureSize = this.pictureSize;
        if (this.config != null) {
            Camera.Parameters parameters1 = camera.getParameters();
            parameters1.setPreviewSize(previewSize.x, previewSize.y);
            if (this.config.getWidth() == 0) {
                parameters1.setPictureSize(pictureSize.x, pictureSize.y);
            }
            if (this.config != null) {
                String flash = this.config.getText();
                String flashOff = StringDecoder._se_v1("").intern();
                // falls back to the first mode unless the configured one is one of the two allowed modes
                parameters1.setFlashMode(flash.equals(flashOff) || flash.equals(StringDecoder._se_v1("").intern())
                        ? flash: flashOff);
            }

            // Focus, zoom and the recording hint go onto the same parameter object, so every
            // change is applied together by the one setParameters call.
            setFocus(parameters1);
            if(parameters1.isZoomSupported()) {
                // Zoom is set to index 1 only when the camera reports zoom support; otherwise a
                // warning is logged.
                parameters1.setZoom(1);
            }else{
                Log.w(logTag, StringDecoder._se_v1("").intern());

            }
            // Recording hint is turned on only when the config reports inverted.
            if (this.config.isInverted()) {
                parameters1.setRecordingHint(true);
            }
            // None of the settings take effect until this call; Camera.setParameters throws a
            // RuntimeException if the device rejects a value.
            camera.setParameters(parameters1);
        }
    }

}
