// Stand-in for the Flutter engine under its obfuscated name: the part that keeps the engine's lifecycle listeners.
package io.flutter.embedding.engine;

import java.util.ArrayList;
import java.util.List;

public abstract class a {
    protected final List<b> lifecycleListeners = new ArrayList<>();

    public void e(b listener) {
        lifecycleListeners.add(listener);
    }

    // The engine's lifecycle listener: a() before a restart, b() before the engine is destroyed.
    public interface b {
        void a();

        void b();
    }
}
