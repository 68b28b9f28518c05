/*
 * Implementations return the context their coroutines run in.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * Something that runs in a coroutine context (a coroutine scope).
 */
public interface CoroutineContextProvider {
    CoroutineContext getContext();
}
