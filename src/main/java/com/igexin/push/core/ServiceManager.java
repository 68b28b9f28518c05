package com.igexin.push.core;

import android.content.Context;

import com.igexin.push.util.IntentBuilder;
import com.igexin.sdk.PushService;

/**
 * Finds the push service the app declares: PushService or its own subclass of it.
 */
public class ServiceManager {
    private static final ServiceManager instance = new ServiceManager();

    public static ServiceManager getInstance() {
        return instance;
    }

    public Class getServiceClass(Context context) {
        Class serviceClass = (Class) IntentBuilder.findServiceInfo(context, PushService.class).second;
        return serviceClass != null ? serviceClass : PushService.class;
    }

    public static String getServiceInfo(Context context) {
        return instance.getServiceClass(context).getName();
    }
}
