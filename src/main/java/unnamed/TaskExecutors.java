/*
 * Two shared executors for task listeners, in a class with a private constructor.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Where task listeners run: on the completing thread (callbackExecutor) or on the main thread.
 */
public final class TaskExecutors {
    /**
     * Runs the command at once on the calling thread.
     */
    public static final Executor callbackExecutor = Runnable::run;
    /**
     * Each call creates a Handler on the main looper and posts the command, so it runs later on
     * the main thread, even when called from there.
     */
    public static final Executor mainExecutor = command -> new Handler(Looper.getMainLooper()).post(command);

    private TaskExecutors() {
    }
}
