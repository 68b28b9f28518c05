/*
 * Reports, as a task, whether the availability status from AvailabilityManager allows an Activity
 * to proceed. getOrCreate finds the instance registered on the Activity's lifecycle host or
 * creates and registers one. onResume completes the task when the status is 0 and otherwise starts
 * failure resolution. onConnectionFailed fails the task with an ApiException, and onStop fails a
 * pending one with a CancellationException. Callers read the outcome through getTask.
 */
package unnamed;

import android.app.Activity;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.concurrent.CancellationException;

public final class GoogleApiAvailabilityFragment extends ConnectionLifecycleCallback {
    /**
     * getOrCreate replaces this with a fresh client once its task is complete, so a caller never
     * receives a task that has already finished.
     */
    public ResultClient completer = new ResultClient();

    public GoogleApiAvailabilityFragment(LifecycleHost fragment) {
        super(fragment, AvailabilityManager.getInstance());
        // Registering under a fixed key is what lets getOrCreate find this same instance again on
        // the same host.
        mLifecycleFragment.addCallback(StringDecoder._se_v1("").intern(), this);
    }

    public static GoogleApiAvailabilityFragment getOrCreate(Activity activity) {
        LifecycleHost lifecycleFragment = LifecycleCallback.getFragment(activity);
        GoogleApiAvailabilityFragment googleApiAvailabilityFragment = lifecycleFragment.findCallback(StringDecoder._se_v1("").intern(), GoogleApiAvailabilityFragment.class);

        if (googleApiAvailabilityFragment != null) {
            // A finished task cannot be completed again, so a reused instance gets a new client.
            // Callers arriving while a task is still pending share that task.
            if (googleApiAvailabilityFragment.completer.getTask().isComplete()) {
                googleApiAvailabilityFragment.completer = new ResultClient();
            }

            return googleApiAvailabilityFragment;
        }

        return new GoogleApiAvailabilityFragment(lifecycleFragment);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Leaving the screen ends the wait, and a pending task fails with a CancellationException.
        completer.trySetException(new CancellationException(StringDecoder._se_v1("").intern()));
    }

    public final AsyncResult getTask() {
        return completer.getTask();
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult, int requestCode) {
        // ConnectionResult may carry no message, so a fixed default text is used before the Status
        // is built.
        String message = connectionResult.getErrorMessage();
        if (message == null) {
            message = StringDecoder._se_v1("").intern();
        }
        completer.setException(new ApiException(new Status(connectionResult, message, connectionResult.getErrorCode())));
    }

    @Override
    public final void onResume() {
        Activity activity = mLifecycleFragment.getActivity();

        if (activity == null) {
            // Without an Activity the status cannot be checked, so the task fails with status code
            // 8.
            completer.trySetException(new ApiException(new Status(8)));
        } else {
            // Status 0 completes the task with a null result. Any other code starts resolution
            // with request code 0, but only while the task is still pending, so a second resume
            // does not resolve again.
            int code = this.availability.getAvailabilityStatus(activity);

            if (code != 0) {
                if (!completer.getTask().isComplete()) {
                    resolveFailure(new ConnectionResult(code, null), 0);
                }
            } else {
                completer.trySetResult(null);
            }
        }
    }
}
