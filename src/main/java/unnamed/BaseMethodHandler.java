/*
 * Gives each handler its Flutter result and one static single-thread executor shared by all
 * handlers, so their work runs one task at a time in the order submitted.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Base of the image-compress handlers: their work runs on one background thread, and each answers on the main thread.
public abstract class BaseMethodHandler {
    /**
     * Static, so every subclass instance queues on the same thread; a slow task delays the ones
     * behind it.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final MethodChannel.Result result;

    public BaseMethodHandler(MethodChannel.Result result) {
        this.result = result;
    }

    public final void sendResult(Object value) {
        // Posted to the main looper because Flutter's MethodChannel.Result is answered on the
        // platform thread, whichever thread calls sendResult.
        mainHandler.post(() -> result.success(value));
    }

    public static final class Companion {
        private Companion() {
        }

        public static ExecutorService executor() {
            return executor;
        }
    }
}
