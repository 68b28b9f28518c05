package unnamed;

import kotlin.jvm.functions.Function1;

// Kotlin's Function1 under its obfuscated name.
public interface d21<P, R> extends Function1<P, R> {
}
