/*
 * A single-method callback that takes one T and returns nothing.
 */
package unnamed;

/**
 * Receives one result.
 */
public interface ResultCallback<T> {
    void accept(T result);
}
