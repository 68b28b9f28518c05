// Stand-in for Flutter's FlutterPlugin under the name the decompiled plugins use; the binding is ey0.b with the
// engine beside it (the engine can't be had).
package unnamed;

import android.content.Context;

import io.flutter.embedding.engine.a;

public interface FlutterPlugin {
    void onAttachedToEngine(FlutterPluginBinding binding);

    void onDetachedFromEngine(FlutterPluginBinding binding);

    class FlutterPluginBinding extends ey0.b {
        private final a engine;

        public FlutterPluginBinding(Context context, BinaryMessenger messenger, a engine) {
            super(context, messenger);
            this.engine = engine;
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
