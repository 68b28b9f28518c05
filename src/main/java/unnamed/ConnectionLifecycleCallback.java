/*
 * A LifecycleCallback bound to a host: resolveFailure first asks AvailabilityManager to show its
 * error dialog for the failure's error code and request code, and only when that reports no dialog
 * passes the failure to the subclass's onConnectionFailed. Exactly one of the two happens per
 * call.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.LifecycleCallback;

/**
 * A lifecycle callback that resolves a connection failure: with the availability dialog when the user can fix it,
 * else by reporting it (onConnectionFailed).
 */
public abstract class ConnectionLifecycleCallback extends LifecycleCallback {
    public final AvailabilityManager availability;

    public ConnectionLifecycleCallback(LifecycleHost host, AvailabilityManager availability) {
        super(host);
        this.availability = availability;
    }

    public abstract void onConnectionFailed(ConnectionResult connectionResult, int requestCode);

    public final void resolveFailure(ConnectionResult connectionResult, int requestCode) {
        // Taken from the hosting fragment at each call, so it is the activity attached when the
        // failure is handled.
        Activity activity = mLifecycleFragment.getActivity();
        if (!availability.showErrorDialog(activity, connectionResult.getErrorCode(), requestCode)) {
            onConnectionFailed(connectionResult, requestCode);
        }
    }
}
