/*
 * Runnable that starts the push service found in the manifest, passing a fixed marker extra plus
 * the given action and data strings. The start call goes through a helper so it can run on a pool
 * thread away from the caller.
 */
package com.igexin.zx;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.util.IntentBuilder;
import com.igexin.push.util.PushSystemUtils;
import com.igexin.sdk.PushService;

final class ServiceStarter implements Runnable {
    final ZxBridge owner;
    final Context context;
    final String action;
    final String data;

    public ServiceStarter(ZxBridge owner, Context context, String action, String data) {
        this.owner = owner;
        this.context = context;
        this.action = action;
        this.data = data;
    }

    @Override
    public final void run() {
        try {
            // The helper returns a pair whose second element is the service class; when it is
            // null, no service is declared and nothing is started.
            Class serviceClass = IntentBuilder.findServiceInfo(context, PushService.class).second;
            if (serviceClass != null) {
                Intent intent = new Intent(context, serviceClass);
                // The first extra always carries the same decoded value, while the next two carry
                // the caller's action and data.
                intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                intent.putExtra(StringDecoder._se_v1("").intern(), action);
                intent.putExtra(StringDecoder._se_v1("").intern(), data);
                PushSystemUtils.startServiceSafely(context, intent);
            }
        } catch (Throwable e) {
            // Any failure is logged and swallowed, because an exception escaping run would
            // otherwise be lost on the pool thread.
            LogHelper.logException(e);
        }
    }
}
