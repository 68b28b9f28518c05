/*
 * Runs under Robolectric and checks two camera paths. The first test configures one shadow camera
 * and then passes that same camera to a zoom controller and a metering controller through
 * setCamera, reading each result back from the camera parameters or the controller state. The
 * second test feeds preview frames through PreviewFrameCallback. It shows that the frame reaches
 * the consumer as the same array. It also shows that once the owner has a handler, two distinct
 * messages are posted to it.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yalantis.ucrop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Test
    public void configurationSetsPreviewFlashFocusZoomAndMetering() {
        Camera camera = Camera.open();
        // The requested position is 1280 x 720, a ratio of about 1.78. The configurator measures
        // the shadow camera's preview sizes against it, and 640 x 480 has a ratio of about 1.33.
        DetectorConfig config = new DetectorConfig.Builder().setPosition(new Point(1280, 720)).build();
        new CameraConfigurator().configure(camera, config);
        Camera.Parameters parameters = camera.getParameters();
        // 320 x 240 is below the smallest size taken; 640 x 480 is the closest ratio of the rest
        assertEquals(640, parameters.getPreviewSize().width);
        assertEquals(480, parameters.getPreviewSize().height);
        // the flash mode is a hidden string; no focus mode's name matches the hidden ones
        assertEquals("", parameters.getFlashMode());
        assertEquals("auto", parameters.getFocusMode());
        // The recording hint is set as a raw parameter, so it reads back as the string "true"
        // rather than a boolean.
        assertEquals("true", parameters.get("recording-hint"));

        CameraZoomController zoom = new CameraZoomController();
        zoom.setCamera(camera);
        // The zoom state must report the level that setZoom just applied, which is 2 here.
        zoom.setZoom(2);
        assertEquals(2, zoom.getZoomState().zoom);

        CameraMeteringController metering = new CameraMeteringController();
        metering.setCamera(camera);
        // Android camera areas use a -1000..1000 coordinate space, so this rect is a centred
        // square of 200 x 200 units. A weight of 500 lies inside the 1..1000 weight range.
        Rect area = new Rect(-100, -100, 100, 100);
        metering.setMeteringAreas(Collections.singletonList(new MeteringState.MeteringArea(area, 500)));
        MeteringState state = metering.getMeteringArea();
        // The metering state reports one allowed area and returns the exact rect that was passed
        // in.
        assertEquals(1, state.maxAreas);
        assertEquals(area, state.area);
    }

    @Test
    public void previewFramesAreHandedOnBetweenTwoMessages() {
        List<Integer> what = new ArrayList<>();
        List<byte[]> frames = new ArrayList<>();
        CameraController owner = new CameraController();
        // The owner has no handler yet, so only the consumer can receive this first frame.
        PreviewFrameCallback callback = new PreviewFrameCallback(owner, frames::add);
        byte[] frame = {1, 2, 3};
        callback.onPreviewFrame(frame, null);
        // assertSame proves the callback hands on the array it was given, not a copy.
        assertSame(frame, frames.get(0));
        // The handler runs on the main looper and records only each message's what code.
        owner.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                what.add(message.what);
            }
        };
        callback.onPreviewFrame(frame, null);
        // Posted messages reach handleMessage only after the paused main looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(2, frames.size());
        // The two codes must arrive in this order and must equal these two resource constants.
        assertArrayEquals(new Object[]{R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0,
            R.interpolator.fast_out_slow_in}, what.toArray());
        assertNotEquals(what.get(0), what.get(1));
    }
}
