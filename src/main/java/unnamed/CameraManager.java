/*
 * Drives a camera from the main thread while each camera operation runs as a task on the shared
 * CameraThread. The expected order is startPreviewInternal, which sets the previewing flag and
 * schedules the task that opens the camera, then open, which configures it and posts the preview
 * size, then startPreview; open and startPreview throw unless previewing is set. close queues a
 * task that stops the preview, closes the camera, marks it closed, sends a camera-closed message
 * and releases the dispatcher. Preview sizes and errors reach the caller as messages on
 * callbackHandler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import apkmanager.stringen.v1.H299b8be0;

import com.google.zxing.client.android.R;
import com.journeyapps.barcodescanner.camera.CameraSettings;

/**
 * Runs camera operations on the shared camera thread and reports results to a callback handler.
 */
public class CameraManager {

    public static final String TAG = "";

    public ReadyCallback readyCallback;

    /**
     * Settings and display configuration reach this object directly on the caller's thread, while
     * open, configure, preview and torch calls run inside dispatcher tasks.
     */
    public com.journeyapps.barcodescanner.camera.CameraManager cameraInstance;

    public CameraSettings cameraSettings = new CameraSettings();

    public DisplayConfiguration displayConfiguration;

    /**
     * Written only on the main thread; gates open, startPreview, torch changes, frame requests and
     * settings changes.
     */
    public boolean previewing = false;

    public CameraThread dispatcher;

    //Handle camera events and notify appropriate handler
    public Handler callbackHandler;

    /**
     * Starts true, is cleared by startPreviewInternal, and is set again either immediately by
     * close or later by stopTask on the camera thread.
     */
    public boolean closed = true;

    public Handler handler;

    public CameraManager(Context context) {
        ThreadChecks.assertMainThread();

        dispatcher = CameraThread.getInstance();

        cameraInstance = new com.journeyapps.barcodescanner.camera.CameraManager(context);
        cameraInstance.setCameraSettings(cameraSettings);

        // A no-argument Handler binds to the constructing thread's looper, so posts through it run
        // on the main thread.
        handler = new Handler();
    }

    // This method can be called only in application UI thread
    public void setTorch(boolean on) {
        ThreadChecks.assertMainThread();

        // Torch requests made while not previewing are dropped, not queued.
        if (previewing) {
            dispatcher.execute(() -> applyTorch(on));
        }
    }

    /**
     * Opens the underlying camera; failures are sent to callbackHandler as a camera-error message
     * and logged.
     */
    public Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d(TAG, H299b8be0._se_v1("").intern());
                getCameraInstance(CameraManager.this).open();
            } catch (Exception e) {
                reportErrorFor(CameraManager.this, e);
                Log.e(TAG, H299b8be0._se_v1("").intern(), e);
            }
        }
    };
    public Runnable openTask = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d(TAG, H299b8be0._se_v1("").intern());
                getCameraInstance(CameraManager.this).configure();

                // The preview size is posted only when a callback handler has been set.
                if (null != getHandler(CameraManager.this)) {
                    getHandler(CameraManager.this)
                            .obtainMessage(R.id.zxing_prewiew_size_ready, previewSizeOf(CameraManager.this))
                            .sendToTarget();
                }
            } catch (Exception e) {
                reportErrorFor(CameraManager.this, e);
                Log.e(TAG, H299b8be0._se_v1("").intern(), e);
            }
        }
    };
    public Runnable startTask = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d(TAG, H299b8be0._se_v1("").intern());
                // readyCallback is read when the task runs, so setCallback must happen before this
                // task executes to take effect.
                final ReadyCallback readyCallback = getCallback(CameraManager.this);
                getCameraInstance(CameraManager.this).setPreviewDisplay(readyCallback);
                getCameraInstance(CameraManager.this).startPreview();
            } catch (Exception e) {
                reportErrorFor(CameraManager.this, e);
                Log.e(TAG, H299b8be0._se_v1("").intern(), e);
            }
        }
    };
    public Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d(TAG, H299b8be0._se_v1("").intern());
                getCameraInstance(CameraManager.this).stopPreview();
                getCameraInstance(CameraManager.this).close();
            } catch (Exception e) {
                // Stop or close failures are only logged, so the lines after the try still mark
                // the camera closed, send the closed message and release the dispatcher.
                Log.e(TAG, H299b8be0._se_v1("").intern(), e);
            }
            setClosedFor(CameraManager.this, true);

            getHandler(CameraManager.this).sendEmptyMessage(R.id.zxing_camera_closed);

            getDispatcher(CameraManager.this).release();
        }
    };

    /**
     * Throws unless startPreviewInternal has run and close has not cleared the flag since.
     */
    public final void ensureOpen() {
        if (!previewing) {
            throw new IllegalStateException(H299b8be0._se_v1("").intern());
        }
    }

    public final void notifyError(Exception error) {
        if (null != callbackHandler) {
            callbackHandler.obtainMessage(R.id.zxing_camera_error, error).sendToTarget();
        }
    }


    /**
     * Flags change at once on the main thread, while the actual opening happens later on the
     * camera thread.
     */
    public void startPreviewInternal() {
        ThreadChecks.assertMainThread();
        previewing = true;
        closed = false;

        dispatcher.schedule(closeTask);
    }

    // Ignored when the camera is not open
    public final void dispatchPreviewFrame(PreviewCallback callback) {
        if (!previewing) {
            Log.d(TAG, H299b8be0._se_v1("").intern());
        } else {
            // previewing is checked on the calling thread; only the frame request itself moves to
            // the dispatcher.
            dispatcher.execute(() -> requestPreviewFrame(callback));
        }
    }

    public void requestPreviewCallback(PreviewCallback callback) {
        // Posting delays the previewing check to a later main-thread turn, so a close in between
        // reduces the request to a log line.
        handler.post(() -> dispatchPreviewFrame(callback));
    }

    public void setCameraSettings(CameraSettings settings) {
        // Settings changes are ignored while previewing.
        if (!previewing) {
            cameraSettings = settings;
            cameraInstance.setCameraSettings(settings);
        }
    }

    public void setDisplayConfiguration(DisplayConfiguration displayConfiguration) {
        this.displayConfiguration = displayConfiguration;
        cameraInstance.setDisplayConfiguration(displayConfiguration);
    }

    public void setCallbackHandler(Handler handler) {
        this.callbackHandler = handler;
    }

    public void setCallback(ReadyCallback callback) {
        this.readyCallback = callback;
    }


    /**
     * These static accessors let the anonymous task objects reach this instance's fields and
     * methods.
     */
    private static void reportErrorFor(CameraManager thisRef, Exception error) {
        thisRef.notifyError(error);
    }

    private static Handler getHandler(CameraManager thisRef) {
        return thisRef.callbackHandler;
    }

    private static Size previewSizeOf(CameraManager thisRef) {
        return thisRef.getPreviewSize();
    }

    private static ReadyCallback getCallback(CameraManager thisRef) {
        return thisRef.readyCallback;
    }

    private static boolean setClosedFor(CameraManager thisRef, boolean value) {
        return (thisRef.closed = value);
    }

    private static CameraThread getDispatcher(CameraManager thisRef) {
        return thisRef.dispatcher;
    }

    private static com.journeyapps.barcodescanner.camera.CameraManager getCameraInstance(CameraManager thisRef) {
        return thisRef.cameraInstance;
    }


    public boolean isClosed() {
        return closed;
    }

    public final void requestPreviewFrame(PreviewCallback callback) {
        cameraInstance.requestPreviewFrame(callback);
    }

    public void startPreview() {
        ThreadChecks.assertMainThread();
        ensureOpen();
        dispatcher.execute(startTask);
    }

    public final Size getPreviewSize() {
        return cameraInstance.getPreviewSize();
    }

    public final void applyTorch(boolean on) {
        cameraInstance.setTorch(on);
    }

    public void open() {
        ThreadChecks.assertMainThread();
        ensureOpen();
        dispatcher.execute(openTask);
    }

    public void close() {
        ThreadChecks.assertMainThread();
        // While previewing, closed stays false until stopTask has run on the camera thread;
        // otherwise no stop is queued and closed is set at once.
        if (previewing) {
            dispatcher.execute(stopTask);
        } else {
            closed = true;
        }

        // Cleared immediately, so open, startPreview, torch and frame requests are refused even
        // before stopTask has run.
        previewing = false;
    }

    public DisplayConfiguration getDisplayConfiguration() {
        return displayConfiguration;
    }
}
