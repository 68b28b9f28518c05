// Stand-in for Play services' LifecycleCallback (AAR only): a callback told of its activity's
// resume and stop through the activity's LifecycleHost (field mLifecycleFragment).
package com.google.android.gms.common.api.internal;

import android.app.Activity;

import unnamed.LifecycleHost;

public class LifecycleCallback {
    public final LifecycleHost mLifecycleFragment;

    public LifecycleCallback(LifecycleHost host) {
        this.mLifecycleFragment = host;
    }

    public static LifecycleHost getFragment(Activity activity) {
        return LifecycleHost.of(activity);
    }

    public void onResume() {
    }

    public void onStop() {
    }
}
