/*
 * Multiplies two ints, clamping to Integer.MAX_VALUE or MIN_VALUE on overflow instead of wrapping.
 */
package unnamed;

import com.google.common.math.IntMath;

// Guava's IntMath.saturatedMultiply under the name this code calls it by; the work is Guava's.
public final class MathUtils {
    private MathUtils() {
    }

    public static int multiplyCapped(int a, int b) {
        return IntMath.saturatedMultiply(a, b);
    }
}
