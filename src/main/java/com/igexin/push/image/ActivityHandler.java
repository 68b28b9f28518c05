/*
 * Base for screen handlers, with empty callbacks and flags that return false, so a subclass
 * overrides only the steps and options it uses.
 */
package com.igexin.push.image;

import android.app.Activity;

/**
 * What the push client's screen does in each step of its activity's life; the host activity
 * calls both sets of callbacks, each handler takes the ones it needs.
 */
public abstract class ActivityHandler {
    /**
     * Only prepare, start and create receive the activity; the later callbacks take no argument,
     * so a handler that needs the activity must keep it from one of these.
     */
    public void onActivityPrepare(Activity activity) {
    }

    public void onActivityStart(Activity activity) {
    }

    public void onActivityCreate(Activity activity) {
    }

    /**
     * The four flags all default to false; a subclass returns true to opt in.
     */
    public boolean isInterceptEnabled() {
        return false;
    }

    public boolean isFinishOnCreate() {
        return false;
    }

    public boolean isSingleInstance() {
        return false;
    }

    public boolean isFullScreen() {
        return false;
    }

    public void onActivityStarted() {
    }

    public void onStart() {
    }

    public void onActivityResumed() {
    }

    public void onResume() {
    }

    public void onActivityPaused() {
    }

    public void onPause() {
    }

    public void onActivityStopped() {
    }

    public void onStop() {
    }

    public void onActivityRestart() {
    }

    public void onRestart() {
    }

    public void onActivitySaveState() {
    }

    public void onNewIntent() {
    }

    public void onUserLeave() {
    }

    public void onActivityBackPressed() {
    }

    public void onBackPressed() {
    }

    public void onActivityFinish() {
    }

    public void onActivityDestroyed() {
    }

    public void onDestroy() {
    }
}
