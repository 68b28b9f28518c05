// Stand-in for the router to the push core's own process (not in the tree): the core runs in the
// app's process here, so the shared config is built on the spot and handed back in the bundle.
package com.igexin.sdk.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.igexin.push.util.IntentBuilder;

public class TransferGtcProcess {
    private static final TransferGtcProcess instance = new TransferGtcProcess();

    public static TransferGtcProcess getInstance() {
        return instance;
    }

    public Bundle transferGtcProcess(Context context, Intent intent, String key) {
        Bundle result = new Bundle();
        result.putSerializable(key, IntentBuilder.buildConfigMap());
        return result;
    }
}
