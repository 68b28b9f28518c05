// Stand-in for a registered Flutter plugin from pub.dev (outside code, not in the tree): it attaches and does nothing more.
package de.julianassmann.flutter_background;

import unnamed.FlutterPlugin;

public final class FlutterBackgroundPlugin implements FlutterPlugin {
    /**
     * Sets up no method channel here, unlike the published plugin, which does so with this
     * binding's messenger.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
