/*
 * Does not support binding: onBind returns null, so the service is reached only by starting it.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// The service that receives the push client's messages for the app; an app may declare its own subclass.
public class GTIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
