/*
 * Implements every activity lifecycle callback as a bare argument check: each method passes its
 * non-null parameters to NullChecks and has no other effect, so registering it only adds a failure
 * on a null activity or outState.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import apkmanager.stringen.v1.H299b8be0;

public class ActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // savedInstanceState is left unchecked because it is null whenever an activity is created
        // without saved state.
        NullChecks.checkParameterNotNull(activity, H299b8be0._se_v1("").intern());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        NullChecks.checkParameterNotNull(activity, H299b8be0._se_v1("").intern());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        NullChecks.checkParameterNotNull(activity, H299b8be0._se_v1("").intern());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        NullChecks.checkParameterNotNull(activity, H299b8be0._se_v1("").intern());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        NullChecks.checkParameterNotNull(activity, H299b8be0._se_v1("").intern());
        // Unlike onActivityCreated, the Bundle argument is checked here as well.
        NullChecks.checkParameterNotNull(outState, H299b8be0._se_v1("").intern());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        NullChecks.checkParameterNotNull(activity, H299b8be0._se_v1("").intern());
    }

    @Override
    public void onActivityStopped(Activity activity) {
        NullChecks.checkParameterNotNull(activity, H299b8be0._se_v1("").intern());
    }
}
