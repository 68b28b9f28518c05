/*
 * Forwards each lifecycle callback to the handler the intent router picks for this activity. When
 * no handler is found, every callback falls back to plain Activity behaviour. onCreate runs the
 * handler's prepare, start and create steps in that order and may finish at once. The back key,
 * finish and new intents consult flags the handler sets.
 */
package com.igexin.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.igexin.push.image.ActivityHandler;
import com.igexin.push.image.IntentRouter;

/**
 * The push client's screen: the handler its Intent names (a popup, or a redirect to the push
 * service) does the work in each step of its life.
 */
public class PopupActivity extends Activity {
    private ActivityHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for all later callbacks. A null result leaves an empty activity that only runs the
        // framework's defaults.
        handler = IntentRouter.resolveHandler(this);
        if (handler == null) {
            return;
        }
        if (handler.isFullScreen()) {
            // Set before the handler's steps run, so anything it shows starts full screen.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        handler.onActivityPrepare(this);
        handler.onActivityStart(this);
        handler.onActivityCreate(this);
        if (handler.isFinishOnCreate()) {
            // When this flag is set, the activity ends right after creation. The overridden finish
            // below still gives the handler its finish step.
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (handler != null) {
            // Each callback runs the handler's activity-state hook first and then its own step.
            handler.onActivityStarted();
            handler.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (handler != null) {
            handler.onActivityResumed();
            handler.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.onActivityPaused();
            handler.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (handler != null) {
            handler.onActivityStopped();
            handler.onStop();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (handler != null) {
            handler.onActivityRestart();
            handler.onRestart();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (handler != null) {
            handler.onActivitySaveState();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (handler != null) {
            if (handler.isSingleInstance()) {
                // Only a single-instance handler replaces the stored intent, so getIntent returns
                // the newest one. Other handlers keep the first intent.
                setIntent(intent);
            }
            handler.onNewIntent();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (handler != null) {
            handler.onUserLeave();
        }
    }

    @Override
    public void onBackPressed() {
        if (handler != null) {
            handler.onActivityBackPressed();
            handler.onBackPressed();
            // The handler has already seen the press. When it intercepts, the default back action
            // is skipped.
            if (handler.isInterceptEnabled()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        if (handler != null) {
            // Every path that ends the activity passes here, including the early finish in
            // onCreate.
            handler.onActivityFinish();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Handler teardown runs before the framework's onDestroy.
            handler.onActivityDestroyed();
            handler.onDestroy();
        }
        super.onDestroy();
    }
}
