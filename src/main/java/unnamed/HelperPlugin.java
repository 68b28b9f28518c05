/*
 * Flutter plugin that, on attach, builds an AudioPlayerHandler and routes calls on its method
 * channel to it. The handler's disposeAll runs when the engine is about to be destroyed, through a
 * lifecycle listener, and again on detach, which then clears the handler and the channel
 * registration.
 */
package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.H299b8be0;

public class HelperPlugin implements FlutterPlugin {
    public MethodChannel channel;
    public AudioPlayerHandler handler;

    /**
     * Static accessor the anonymous listener uses to read the handler field at callback time.
     */
    public static AudioPlayerHandler getHandler(HelperPlugin plugin) {
        return plugin.handler;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Instantiates dependencies.
        Context context = binding.getApplicationContext();
        BinaryMessenger binaryMessenger = binding.getBinaryMessenger();
        handler = new AudioPlayerHandler(context, binaryMessenger);
        channel = new MethodChannel(binaryMessenger, H299b8be0._se_v1("").intern());
        channel.setMethodCallHandler(handler);

        // Registers a lifecycle listener that disposes the handler.
        binding
                .getFlutterEngine()
                .addEngineLifecycleListener(
                        new io.flutter.embedding.engine.FlutterEngine.EngineLifecycleListener() {
                            @Override
                            public void onPreEngineRestart() {
                                // noop
                            }

                            @Override
                            public void onEngineWillDestroy() {
                                getHandler(HelperPlugin.this).disposeAll();
                            }
                        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // disposeAll runs before the field is nulled, because this field is the only reference to
        // the handler.
        handler.disposeAll();
        handler = null;
        channel.setMethodCallHandler(null);
    }
}
