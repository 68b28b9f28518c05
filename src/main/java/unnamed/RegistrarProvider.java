/*
 * A single-method supplier interface: get takes no arguments and returns a T.
 */
package unnamed;

/**
 * Provides a registrar when it is asked for.
 */
public interface RegistrarProvider<T> {
    T get();
}
