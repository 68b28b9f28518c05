/*
 * Looks up, through IntentBuilder, which push service class and which GTIntentService subclass the
 * app declares, falling back to PushService for the first; the single instance also records in
 * initType how the client was started.
 */
package com.igexin.push.core;

import android.content.Context;
import android.util.Pair;

import com.igexin.push.util.IntentBuilder;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushService;

/**
 * Finds the push service the app declares (PushService or its own subclass of it) and the
 * app's message service, and knows how the push client was started.
 */
public class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();
    // how the client was started (0: by the app) and by whom
    public Pair<Integer, String> initType = Pair.create(0, null);

    public static ServiceManager getInstance() {
        return instance;
    }

    public Class getServiceClass(Context context) {
        // The lookup gives a Pair whose second item is the class; when the app declares none,
        // PushService itself is used.
        Class serviceClass = (Class) IntentBuilder.findServiceInfo(context, PushService.class).second;
        return serviceClass != null ? serviceClass : PushService.class;
    }

    public static String getServiceInfo(Context context) {
        return instance.getServiceClass(context).getName();
    }

    // the app's GTIntentService, which receives the messages
    public static String getServiceName(Context context) {
        Class serviceClass = (Class) IntentBuilder.findServiceInfo(context, GTIntentService.class).second;
        // Unlike getServiceClass there is no fallback here: null means the app declares no such
        // service.
        return serviceClass != null ? serviceClass.getName() : null;
    }
}
