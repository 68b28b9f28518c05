/*
 * Bounds check through reflection, so it works on any array type, primitive or object, without a
 * cast.
 */
package com.huawei.hms.scankit.util;

import java.lang.reflect.Array;

public final class ArrayUtil {
    private ArrayUtil() {
    }

    // Whether index is an index of the array.
    public static boolean isValidIndex(Object array, int index) {
        // A non-null object that is not an array makes Array.getLength throw
        // IllegalArgumentException.
        return array != null && index >= 0 && index < Array.getLength(array);
    }
}
