package unnamed;

import android.content.Context;

import apkmanager.stringen.v1.H299b8be0;

public class HelperPlugin implements FlutterPlugin {
    public MethodChannel channel;
    public AudioPlayerHandler handler;

    public static AudioPlayerHandler getHandler(HelperPlugin plugin) {
        return plugin.handler;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Instantiates dependencies.
        Context context = binding.a();
        BinaryMessenger binaryMessenger = binding.b();
        handler = new AudioPlayerHandler(context, binaryMessenger);
        channel = new MethodChannel(binaryMessenger, H299b8be0._se_v1("").intern());
        channel.e(handler);

        // Registers a lifecycle listener that disposes the handler.
        binding
                .d()
                .e(
                        new io.flutter.embedding.engine.a.b() {
                            @Override
                            public void a() {
                                // noop
                            }

                            @Override
                            public void b() {
                                getHandler(HelperPlugin.this).disposeAll();
                            }
                        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        handler.disposeAll();
        handler = null;
        channel.e(null);
    }
}
