// Stand-in for the push client's registered Flutter plugin from pub.dev (outside code, not in the tree): it keeps a
// method channel, and a call on it starts the push client (PushManager.initialize) and answers success.
package com.getui.getuiflut;

import android.content.Context;

import com.igexin.sdk.PushManager;

import unnamed.FlutterPlugin;
import unnamed.MethodCall;
import unnamed.MethodChannel;

public final class GetuiflutPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    private MethodChannel channel;
    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        channel = new MethodChannel(binding.getBinaryMessenger(), "");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Every call starts the push client here; the published plugin dispatches on the method
        // name.
        PushManager.getInstance().initialize(context);
        result.success(null);
    }
}
