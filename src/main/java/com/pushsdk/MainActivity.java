/*
 * Owns one FlutterEngine for the whole life of the activity: it is created in onCreate, fed
 * activity results, and detached and destroyed in onDestroy.
 */
package com.pushsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

// The app's start: creates the engine, registers the plugins with it and attaches itself, so that activity-aware
// plugins get this Activity and its results.
public class MainActivity extends Activity {
    /**
     * Public and assigned only in onCreate, so it is null before that.
     */
    public FlutterEngine engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new FlutterEngine(this);
        GeneratedPluginRegistrant.registerWith(engine);
        engine.attachToActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so a plugin that started an activity gets its result through the
        // engine.
        engine.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The engine detaches before it is destroyed, and super runs last so the activity is still
        // valid during both steps.
        engine.detachFromActivity();
        engine.destroy();
        super.onDestroy();
    }
}
