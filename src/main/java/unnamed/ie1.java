package unnamed;

import kotlin.jvm.internal.Intrinsics;

// Kotlin's Intrinsics under its obfuscated name; the work is kotlin-stdlib's.
public final class ie1 {
    private ie1() {
    }

    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void q(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
