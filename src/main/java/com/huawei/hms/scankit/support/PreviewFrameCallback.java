/*
 * Passes each camera preview frame's bytes to a frame listener. When the owning controller has a
 * handler, the listener call is wrapped by two messages to that handler, one sent before it and
 * one after.
 */
package com.huawei.hms.scankit.support;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.yalantis.ucrop.R;

public final class PreviewFrameCallback implements Camera.PreviewCallback {

    private CameraController owner;

    private CameraSession.FrameListener callback;


    public PreviewFrameCallback(CameraController owner, CameraSession.FrameListener callback) {
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // The handler is read fresh for each frame, so while it is null the listener still gets
        // frames but no messages are sent.
        Handler handler = this.owner.handler;
        if (handler == null) {
            this.callback.onFrame(data);
            return;
        }
        Message.obtain(handler, R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0, StringDecoder.decode("").intern()).sendToTarget();
        this.callback.onFrame(data);
        Message.obtain(handler, R.interpolator.fast_out_slow_in).sendToTarget();
    }
}
