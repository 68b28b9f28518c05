// Stand-in for a registered Flutter plugin from pub.dev (outside code, not in the tree): it attaches and does nothing more.
package io.openim.flutter_openim_sdk;

import unnamed.FlutterPlugin;

/**
 * Attaching sets up nothing here, unlike the real OpenIM SDK plugin, which registers its channel.
 */
public final class FlutterOpenimSdkPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
