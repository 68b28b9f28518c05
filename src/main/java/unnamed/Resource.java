/*
 * Four members a holder of a loaded value supplies; recycle ends its use.
 */
package unnamed;

/**
 * A loaded resource, its class and size, given back to its pool when recycled.
 */
public interface Resource<T> {
    Class<T> getResourceClass();

    T get();

    int getSize();

    void recycle();
}
