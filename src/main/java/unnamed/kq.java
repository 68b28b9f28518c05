package unnamed;

import java.io.Closeable;

import kotlin.io.CloseableKt;

// Kotlin's Closeable.closeFinally under its obfuscated name; the work is kotlin-stdlib's.
public final class kq {
    private kq() {
    }

    public static void a(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
