package unnamed;

// javax.inject's Provider under the name this code uses: provides an instance.
public interface Provider2<T> {
    T get();
}
