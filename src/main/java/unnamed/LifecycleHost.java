/*
 * Keeps one host per activity, found or made through of, which registers the host for the whole
 * application's activity events. Each event is compared by identity with the host's own activity.
 * Only resume and stop reach the stored callbacks, in the order their tags were first added. On
 * destroy the host unregisters itself and drops its map entry, so a later call to of for that
 * activity makes a new host.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Keeps the named LifecycleCallbacks of one activity and tells them when the activity resumes or stops.
 */
public final class LifecycleHost implements Application.ActivityLifecycleCallbacks {
    /**
     * Keyed weakly by activity; of looks hosts up here under the class lock.
     */
    public static final Map<Activity, LifecycleHost> hosts = new WeakHashMap<>();

    public final Activity activity;
    /**
     * Keyed by tag: a second callback under the same tag replaces the first but keeps that tag's
     * original position.
     */
    public final Map<String, LifecycleCallback> callbacks = new LinkedHashMap<>();

    LifecycleHost(Activity activity) {
        this.activity = activity;
    }

    public static synchronized LifecycleHost of(Activity activity) {
        LifecycleHost host = hosts.get(activity);
        if (host == null) {
            host = new LifecycleHost(activity);
            hosts.put(activity, host);
            // Registered on the Application, so this host hears every activity's events and
            // filters them by identity.
            activity.getApplication().registerActivityLifecycleCallbacks(host);
        }
        return host;
    }

    public Activity getActivity() {
        return activity;
    }

    public synchronized void addCallback(String tag, LifecycleCallback callback) {
        callbacks.put(tag, callback);
    }

    public synchronized <T extends LifecycleCallback> T findCallback(String tag, Class<T> type) {
        // Returns null when the tag is absent; a callback of another type throws
        // ClassCastException.
        return type.cast(callbacks.get(tag));
    }

    @Override
    public void onActivityResumed(Activity resumed) {
        if (resumed == activity) {
            // Loops over an array copy, so a callback added during the loop causes no
            // ConcurrentModificationException and is first called on the next event.
            for (LifecycleCallback callback : callbacks.values().toArray(new LifecycleCallback[0])) {
                callback.onResume();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity stopped) {
        if (stopped == activity) {
            for (LifecycleCallback callback : callbacks.values().toArray(new LifecycleCallback[0])) {
                callback.onStop();
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) {
            // Unregistering stops the application from holding this host; the map entry is then
            // removed.
            destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
            hosts.remove(destroyed);
        }
    }

    /**
     * Create, start, pause and save-state events are not passed on to callbacks.
     */
    @Override
    public void onActivityCreated(Activity created, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity started) {
    }

    @Override
    public void onActivityPaused(Activity paused) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
