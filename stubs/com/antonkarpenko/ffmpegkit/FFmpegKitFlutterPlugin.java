// Stand-in for a registered Flutter plugin from pub.dev (outside code, not in the tree): it attaches and does nothing more.
package com.antonkarpenko.ffmpegkit;

import unnamed.FlutterPlugin;

public final class FFmpegKitFlutterPlugin implements FlutterPlugin {
    /**
     * The published plugin registers its platform channels here; this one registers none.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
