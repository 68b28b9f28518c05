// Stand-in for a registered Flutter plugin from pub.dev (outside code, not in the tree): it attaches and does nothing more.
package io.flutter.plugins.pathprovider;

import unnamed.FlutterPlugin;

/**
 * Attaching sets up nothing here, unlike the real path_provider plugin, which registers its
 * channel.
 */
public final class PathProviderPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
