/*
 * Keeps one process-wide Tracker built on a DefaultEmitter. Both getters create it lazily under
 * the class lock, and whichever runs first fixes its configuration; later calls ignore their
 * config arguments. getInstance also registers a receiver that resumes sending when the device
 * comes back online. getInstanceAndRefresh builds the tracker without HTTP config, switch or
 * receiver, and can swap in a fresh Subject.
 */
package com.meizu.cloud.pushsdk.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.net.http.HttpClientConfig;
import com.meizu.cloud.pushsdk.push.emitter.BufferOption;
import com.meizu.cloud.pushsdk.push.emitter.Emitter;
import com.meizu.cloud.pushsdk.push.emitter.EmitterSwitch;
import com.meizu.cloud.pushsdk.push.emitter.impl.DefaultEmitter;
import com.meizu.cloud.pushsdk.push.tracker.Subject;
import com.meizu.cloud.pushsdk.push.tracker.Tracker;
import com.meizu.cloud.pushsdk.push.tracker.impl.DefaultTracker;
import com.meizu.cloud.pushsdk.push.util.LogLevel;
import com.meizu.cloud.pushsdk.push.util.TrackerLogger;
import com.meizu.cloud.pushsdk.push.util.TrackerUtil;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

public class PushManager2 {

    private static Tracker instance;

    /**
     * Non-null once set, so the receiver is registered at most once.
     */
    private static BroadcastReceiver connectivityReceiver;

    public static Tracker getInstance(Context applicationContext, HttpClientConfig configuration, EmitterSwitch switcher) {
        if(instance == null) {
            synchronized (PushManager2.class) {
                if(instance == null) {
                    // The tracker starts with a null Subject.
                    instance = createManager(createService(applicationContext, configuration, switcher), null, applicationContext);
                    registerConnectivityReceiver(applicationContext, instance);
                }
            }
        }
        return instance;
    }

    public static Tracker getInstanceAndRefresh(Context applicationContext, boolean refresh) {
        if(instance == null) {
            synchronized (PushManager2.class) {
                if(instance == null) {
                    instance = createManager(createService(applicationContext, null, null), null, applicationContext);
                }
            }
        }
        DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + refresh);
        // The Subject is replaced even when the instance already existed.
        if(refresh) {
            Subject connectivity = createConfig(applicationContext);
            instance.setSubject(connectivity);
        }
        return instance;
    }

    private static Subject createConfig(Context context) {
        return new Subject.Builder().context(context).build();
    }

    private static Tracker createManager(Emitter serviceConfiguration,
                                         Subject connectivity, Context context) {
        // The builder gets the app's package code path, with verbose logging, base64 off and four
        // threads.
        Tracker.Builder builder = new Tracker.Builder(serviceConfiguration,
                H299b8be0._se_v1("").intern(),
                context.getPackageCodePath(),
                context,
                DefaultTracker.class).logLevel(LogLevel.VERBOSE).base64(false).subject(connectivity).threadCount(4);
        return new DefaultTracker(builder);
    }

    /**
     * Chooses between two fixed region strings by MzSystemUtils.isOverseas() and logs the choice.
     */
    private static String getRegion() {
        String region;
        if(MzSystemUtils.isOverseas()) {
            region = H299b8be0._se_v1("").intern();
        } else {
            region = H299b8be0._se_v1("").intern();
        }
        DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + region);
        return region;
    }

    /**
     * Configuration and switcher are null when called from getInstanceAndRefresh. The send limit
     * equals DEFAULT_GROUP's code, with a tick of 1 and an empty limit of 2.
     */
    private static Emitter createService(Context
                                                 applicationContext, HttpClientConfig configuration, EmitterSwitch switcher) {

        DefaultEmitter config = new DefaultEmitter(
                new Emitter.Builder(
                        getRegion(),
                        applicationContext,
                        DefaultEmitter.class
                ).emitterSwitch(switcher)
                        .httpConfig(configuration)
                        .tick(1)
                        .bufferOption(BufferOption.DEFAULT_GROUP)
                        .sendLimit(BufferOption.DEFAULT_GROUP.getCode())
                        .emptyLimit(2)
        );
        return config;
    }

    private static void registerConnectivityReceiver(Context applicationContext, final Tracker manager) {
        if (connectivityReceiver != null) {
            return;
        }
        connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts that arrive while offline are ignored.
                if(TrackerUtil.isOnline(context)) {
                    TrackerLogger.log(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
                    manager.resumeSending();
                }
            }
        };
        IntentFilter filter = new IntentFilter(H299b8be0._se_v1("").intern());
        // From API 33, RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver; older
        // levels use the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            applicationContext.registerReceiver(connectivityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            applicationContext.registerReceiver(connectivityReceiver, filter);
        }
    }
}
