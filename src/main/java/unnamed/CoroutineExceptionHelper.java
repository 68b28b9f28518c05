/*
 * Sends an exception from a coroutine to the context's CoroutineExceptionHandler. It falls back to
 * UncaughtExceptionReporter when the context has no handler or when the handler itself throws.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class CoroutineExceptionHelper {
    public static final void handleCoroutineException(CoroutineContext context, Throwable exception) {
        try {
            CoroutineExceptionHandler handler = context.get(CoroutineExceptionHandler.Key);
            if ((handler != null)) {
                handler.handleException(context, exception);
                return;
            }
        } catch (Throwable handlerException) {
            UncaughtExceptionReporter.reportException(context, CoroutineExceptionHelper.mergeExceptions(exception, handlerException));
            return;
        }
        UncaughtExceptionReporter.reportException(context, exception);
    }

    /**
     * When the handler rethrew the very same object, it is returned as is. Otherwise a new
     * RuntimeException takes the handler's exception as cause and the original as a suppressed
     * exception.
     */
    public static final Throwable mergeExceptions(Throwable original, Throwable handlerException) {
        if (original == handlerException) {
            return original;
        }

        RuntimeException merged = new RuntimeException(StringDecoder._se_v1("").intern(), handlerException);
        ThrowableHelper.addSuppressed(merged, original);
        return merged;
    }
}
