// Stand-in for a registered Flutter plugin from pub.dev (outside code, not in the tree): it attaches and does nothing more.
package com.pichillilorenzo.flutter_inappwebview_android;

import unnamed.FlutterPlugin;

public final class InAppWebViewFlutterPlugin implements FlutterPlugin {
    /**
     * Sets up no method channel here, unlike the published plugin, which does so when attached.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
