package unnamed;

import kotlin.coroutines.Continuation;

// Kotlin's Continuation under its obfuscated name.
public interface vy<T> extends Continuation<T> {
}
