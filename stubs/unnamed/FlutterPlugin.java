// Stand-in for Flutter's FlutterPlugin (the engine can't be had); the binding holds the application context, the
// engine's messenger and the engine.
package unnamed;

import android.content.Context;

import io.flutter.embedding.engine.a;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    // The plugin's binding: a() the application context, b() the engine's messenger, d() the engine.
    class FlutterPluginBinding {
        private final Context context;
        private final BinaryMessenger messenger;
        private final a engine;

        public FlutterPluginBinding(Context context, BinaryMessenger messenger, a engine) {
            this.context = context;
            this.messenger = messenger;
            this.engine = engine;
        }

        public Context a() {
            return context;
        }

        public BinaryMessenger b() {
            return messenger;
        }

        public a d() {
            return engine;
        }

        public Context getApplicationContext() {
            return a();
        }

        public BinaryMessenger getBinaryMessenger() {
            return b();
        }
    }
}
