package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Iterator;

/**
 * Declares utility functions for making typed iterators.
 */
public final class ArrayIterators {

    /**
     * Returns an iterator for the elements of an array.
     *
     * @param elements The array.
     *
     * @return An iterator for the elements of the array.
     */
    public static final <T> Iterator<T> iteratorOf(T[] elements) {
        NullChecks.checkNotNullParameter(elements, StringDecoder._se_v1("").intern());
        return new ArrayIterator<>(elements);
    }

}
