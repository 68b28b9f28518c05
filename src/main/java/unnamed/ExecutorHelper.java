/*
 * Makes single-thread background executors and runs callables on them in two ways. execute posts
 * the result back to a Handler on the caller's looper. await blocks the caller for up to a
 * timeout. On failure, execute gives the callback null. await wraps an ExecutionException in a
 * RuntimeException and turns a timeout into an InterruptedException.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Runs font work in the background: one thread at a time, replies on the caller's looper.
 */
public final class ExecutorHelper {
    private ExecutorHelper() {
    }

    public static ExecutorService createExecutor(String threadName, int priority, int keepAliveMs) {
        // Core size 0 and maximum 1 with an unbounded deque means tasks queue up and run one after
        // another on at most one thread. The factory names that thread and sets the requested
        // process priority inside it before the task's work runs.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, keepAliveMs, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<>(), runnable -> new Thread(() -> {
                    Process.setThreadPriority(priority);
                    runnable.run();
                }, threadName));
        // The single thread ends once it has been idle for keepAliveMs, and a later task starts a
        // fresh one.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    // Runs the callable; its result (null if it failed) goes to the callback on the calling thread's looper.
    public static <T> void execute(Executor executor, Callable<T> callable, ResultCallback<T> callback) {
        Looper looper = Looper.myLooper();
        // The Handler is made here, on the caller's thread, so replies go to that thread's looper,
        // or to the main looper when the caller has none.
        Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        executor.execute(() -> {
            T result;
            try {
                result = callable.call();
            } catch (Exception e) {
                // Any Exception from the callable becomes null, so the callback sees a failure and
                // a null return the same way.
                result = null;
            }
            // Copied into an effectively final local so the posted lambda can capture it.
            T reply = result;
            handler.post(() -> callback.accept(reply));
        });
    }

    public static <T> T await(ExecutorService executor, Callable<T> callable, int timeoutMs) throws InterruptedException {
        try {
            return executor.submit(callable).get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            throw new RuntimeException(e);
        } catch (TimeoutException e) {
            // A timeout comes out as InterruptedException; the submitted task is not cancelled
            // here and may keep running.
            throw new InterruptedException();
        }
    }
}
