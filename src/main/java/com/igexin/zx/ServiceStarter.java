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
    final Context context_;
    final String action_;
    final String data_;

    public ServiceStarter(ZxBridge owner, Context context_, String action_, String data_) {
        this.owner = owner;
        this.context_ = context_;
        this.action_ = action_;
        this.data_ = data_;
    }

    @Override
    public final void run() {
        try {
            Class serviceClass = (Class) IntentBuilder.findServiceInfo(context_, PushService.class).second;
            if (serviceClass != null) {
                Intent intent = new Intent(context_, serviceClass);
                intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                intent.putExtra(StringDecoder._se_v1("").intern(), action_);
                intent.putExtra(StringDecoder._se_v1("").intern(), data_);
                PushSystemUtils.startServiceSafely(context_, intent);
            }
        } catch (Throwable e) {
            LogHelper.logException(e);
        }
    }
}
