// Stand-in for Flutter's FlutterPlugin (the engine can't be had); the binding holds the application context, the
// engine's messenger and the engine.
package unnamed;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    // The plugin's binding: the application context, the engine's messenger, the engine.
    class FlutterPluginBinding {
        private final Context context;
        private final BinaryMessenger messenger;
        private final FlutterEngine engine;

        public FlutterPluginBinding(Context context, BinaryMessenger messenger, FlutterEngine engine) {
            this.context = context;
            this.messenger = messenger;
            this.engine = engine;
        }

        public Context getApplicationContext() {
            return context;
        }

        public BinaryMessenger getBinaryMessenger() {
            return messenger;
        }

        public FlutterEngine getFlutterEngine() {
            return engine;
        }
    }
}
