package unnamed;

// Dagger's Factory under its obfuscated name: provides an instance.
public interface kp0<T> extends Provider2<T> {
}
