/*
 * An Android Service with no behaviour of its own: onBind always returns null, so a client that
 * binds gets no IBinder to call.
 */
package com.huawei.agconnect.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Never started: its manifest entry carries, as meta-data, the registrars that ModuleLoader loads.
 */
public class ServiceDiscovery extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
