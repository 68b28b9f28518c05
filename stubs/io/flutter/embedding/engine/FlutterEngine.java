// Stand-in for the Flutter engine, which can't be had here: no Dart VM and no renderer. It keeps one messenger and the
// plugins added to it, attaches them with the application context and that messenger, hands activity-aware plugins the
// Activity that attaches itself and that Activity's results, and detaches them all when destroyed.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import unnamed.BinaryMessenger;
import unnamed.FlutterPlugin;
import unnamed.ActivityAware;
import unnamed.ActivityPluginBinding;

public class FlutterEngine {
    private static final String TAG = FlutterEngine.class.getSimpleName();

    public final BinaryMessenger messenger = new BinaryMessenger();
    public final List<Object> plugins = new ArrayList<>();
    protected final List<EngineLifecycleListener> lifecycleListeners = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private ActivityPluginBinding activityBinding;

    public FlutterEngine(Context context) {
        binding = new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), messenger, this);
    }

    public void addEngineLifecycleListener(EngineLifecycleListener listener) {
        lifecycleListeners.add(listener);
    }

    // The engine is its own plugin registry.
    public FlutterEngine getPlugins() {
        return this;
    }

    /**
     * A plugin added twice is kept and attached twice in this stub, whereas Flutter's registry
     * skips an already registered plugin class with a warning.
     */
    public void add(Object plugin) {
        Log.i(TAG, plugin.getClass().getName());
        plugins.add(plugin);
        if (plugin instanceof FlutterPlugin) {
            ((FlutterPlugin) plugin).onAttachedToEngine(binding);
        }
        if (plugin instanceof ActivityAware && activityBinding != null) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void attachToActivity(Activity activity) {
        Log.i(TAG, activity.getClass().getName());
        activityBinding = new ActivityPluginBinding(activity);
        for (Object plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return activityBinding != null && activityBinding.onActivityResult(requestCode, resultCode, data);
    }

    public void detachFromActivity() {
        for (Object plugin : plugins) {
            if (plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onDetachedFromActivity();
            }
        }
        activityBinding = null;
    }

    /**
     * Activity-aware plugins are not detached from the activity here before leaving the engine, as
     * Flutter's destroy does.
     */
    public void destroy() {
        for (EngineLifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onEngineWillDestroy();
        }
        for (Object plugin : plugins) {
            if (plugin instanceof FlutterPlugin) {
                ((FlutterPlugin) plugin).onDetachedFromEngine(binding);
            }
        }
        plugins.clear();
        lifecycleListeners.clear();
    }

    // The engine's lifecycle listener: called before a restart, and before the engine is destroyed.
    public interface EngineLifecycleListener {
        void onPreEngineRestart();

        void onEngineWillDestroy();
    }
}
