// Stand-in for Flutter's FlutterPlugin under its obfuscated name (the engine can't be had).
package unnamed;

import android.content.Context;

public interface ey0 {
    void onAttachedToEngine(b binding);

    void onDetachedFromEngine(b binding);

    // The plugin's binding: a() the application context, b() the engine's messenger.
    class b {
        private final Context context;
        private final BinaryMessenger messenger;

        public b(Context context, BinaryMessenger messenger) {
            this.context = context;
            this.messenger = messenger;
        }

        public Context a() {
            return context;
        }

        public BinaryMessenger b() {
            return messenger;
        }
    }
}
