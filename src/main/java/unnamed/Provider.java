package unnamed;

// javax.inject's Provider: provides an instance.
public interface Provider<T> {
    T get();
}
