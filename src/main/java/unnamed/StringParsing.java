/*
 * Parses a decimal int and returns null, instead of throwing, when the text is not a valid int or
 * does not fit in one.
 */
package unnamed;

import kotlin.text.StringsKt;

// Kotlin's String.toIntOrNull under the name this code calls it by; the work is kotlin-stdlib's.
public final class StringParsing {
    private StringParsing() {
    }

    public static Integer toIntOrNull(String value) {
        return StringsKt.toIntOrNull(value);
    }
}
