/*
 * One predicate method, apply, that returns true for a value that passes.
 */
package unnamed;

/**
 * Tells whether a value is taken.
 */
public interface Filter<T> {
    boolean apply(T value);
}
