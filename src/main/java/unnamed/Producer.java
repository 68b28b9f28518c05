/*
 * invoke takes no argument and returns a T on each call.
 */
package unnamed;

// Kotlin's Function0 under the name this code uses: gives a value.
public interface Producer<T> {
    T invoke();
}
