/*
 * Reads an int system property, checks it against a range, and throws IllegalStateException naming
 * the property when the value is malformed or out of range.
 */
package unnamed;

// kotlinx-coroutines' systemProp under the name this code calls it by: an int system property within a range,
// else the default. Kotlin's default arguments: mask bit 4 leaves the minimum at 1, bit 8 the maximum at Integer.MAX_VALUE.
public final class SystemProps {
    private SystemProps() {
    }

    public static int readInt(String name, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
        int min = (mask & 4) != 0 ? 1 : minValue;
        int max = (mask & 8) != 0 ? Integer.MAX_VALUE : maxValue;
        String value = System.getProperty(name);
        // A missing property returns the default without any range check, so a default outside the
        // range comes back as is.
        if (value == null) {
            return defaultValue;
        }
        int parsed;
        try {
            parsed = Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IllegalStateException(name, e);
        }
        // Example with mask bits 4 and 8 set: "0" and "-5" fail because the minimum is 1, while
        // "7" passes.
        if (parsed < min || parsed > max) {
            throw new IllegalStateException(name);
        }
        return parsed;
    }
}
