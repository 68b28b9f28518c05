/*
 * Static forwards to Kotlin's Intrinsics. The check methods throw when their value is null, while
 * areEqual and concat compare and join. Several names lead to one Intrinsics call:
 * checkNotNullValue, checkResultNotNull and checkNotNullExpressionValue all end in
 * checkNotNullExpressionValue and so fail the same way.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

// Kotlin's null checks under the names this code calls them by (NullChecks, RuntimeChecks);
// the work is kotlin-stdlib's Intrinsics.
public class NullChecks {
    /**
     * The constructor is protected, so only subclasses can create instances.
     */
    protected NullChecks() {
    }

    /**
     * Returns the value after the check, so a call can be checked and assigned in one expression.
     */
    public static <T> T checkNotNull(T value) {
        Intrinsics.checkNotNull(value);
        return value;
    }

    public static <T> T checkNotNull(T value, String message) {
        Intrinsics.checkNotNull(value, message);
        return value;
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkParameterNotNull(Object value, String name) {
        Intrinsics.checkParameterIsNotNull(value, name);
    }

    public static void checkParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /**
     * Null-safe equality: two nulls are equal, and otherwise the first value's equals decides.
     */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void checkNotNullValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkResultNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /**
     * Always throws, naming propertyName as the lateinit property that was read before being set.
     */
    public static void throwUninitializedPropertyAccessException(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    /**
     * Joins as Kotlin's + does, so a null second argument becomes the text "null"; for example,
     * ("a", null) gives "anull".
     */
    public static String concat(String first, Object second) {
        return Intrinsics.stringPlus(first, second);
    }
}
