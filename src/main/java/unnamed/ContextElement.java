/*
 * Implementations receive the context and a state saved earlier, and put that state back.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine context element that puts a thread's state back when the coroutine leaves it.
 */
public interface ContextElement<T> {
    void restore(CoroutineContext context, T oldState);
}
