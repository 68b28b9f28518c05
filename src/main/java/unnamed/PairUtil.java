/*
 * Offers two names for one call: to and pairOf both build a Kotlin Pair holding first and second
 * in that order.
 */
package unnamed;

import kotlin.Pair;
import kotlin.TuplesKt;

// Kotlin's `to` under the names this code calls it by; the work is kotlin-stdlib's TuplesKt.
public final class PairUtil {
    private PairUtil() {
    }

    public static <A, B> Pair<A, B> to(A first, B second) {
        return TuplesKt.to(first, second);
    }

    public static <A, B> Pair<A, B> pairOf(A first, B second) {
        return TuplesKt.to(first, second);
    }
}
