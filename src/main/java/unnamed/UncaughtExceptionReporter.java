/*
 * Routes the exception to whatever Thread.getUncaughtExceptionHandler returns for the calling
 * thread: the thread's own handler if one is set, otherwise its thread group.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * Hands an exception no coroutine handler took to the current thread's uncaught exception handler.
 */
public final class UncaughtExceptionReporter {
    private UncaughtExceptionReporter() {
    }

    public static void reportException(CoroutineContext context, Throwable exception) {
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, exception);
    }
}
