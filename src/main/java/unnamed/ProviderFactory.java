package unnamed;

// Dagger's Factory: provides an instance.
public interface ProviderFactory<T> extends Provider<T> {
}
