/*
 * Walks the array from index 0 upward; index is public, so callers can reset it or skip ahead.
 * remove is not overridden, so the Iterator default throws UnsupportedOperationException.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the elements of an array in order.
 */
public final class ArrayIterator<T> implements Iterator<T> {
    public final T[] array;
    public int index;

    public ArrayIterator(T[] array) {
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < array.length;
    }

    @Override
    public T next() {
        if (index >= array.length) {
            throw new NoSuchElementException();
        }
        return array[index++];
    }
}
