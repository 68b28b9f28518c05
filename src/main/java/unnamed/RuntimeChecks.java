package unnamed;

import kotlin.jvm.internal.Intrinsics;

// Kotlin's null checks and string concatenation under the name this code calls them by; the work is kotlin-stdlib's Intrinsics.
public final class RuntimeChecks {
    private RuntimeChecks() {
    }

    public static <T> T checkNotNull(T value) {
        Intrinsics.checkNotNull(value);
        return value;
    }

    public static void checkParameterNotNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static String concat(String first, Object second) {
        return Intrinsics.stringPlus(first, second);
    }
}
