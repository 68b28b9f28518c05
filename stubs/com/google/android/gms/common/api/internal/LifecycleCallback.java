// Stand-in for Play services' LifecycleCallback (AAR only, obfuscated member d): a callback told of its activity's
// resume and stop through the activity's LifecycleHost (field a).
package com.google.android.gms.common.api.internal;

import android.app.Activity;

import unnamed.LifecycleHost;

public class LifecycleCallback {
    public final LifecycleHost a;

    public LifecycleCallback(LifecycleHost host) {
        this.a = host;
    }

    public static LifecycleHost d(Activity activity) {
        return LifecycleHost.of(activity);
    }

    public void onResume() {
    }

    public void onStop() {
    }
}
