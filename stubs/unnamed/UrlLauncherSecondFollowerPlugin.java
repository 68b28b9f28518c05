// Stand-in for a registered Flutter plugin that the tree lacks (outside code, not in the tree): it attaches and does nothing more.
package unnamed;

public final class UrlLauncherSecondFollowerPlugin implements FlutterPlugin {
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
