package com.igexin.sdk;

import android.app.Service;

// Base of the app's service that receives the push client's messages.
public abstract class GTIntentService extends Service {
}
