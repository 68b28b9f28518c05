/*
 * Stores four values given at construction and only returns them; acting on the eager and shared
 * flags is left to whoever reads them.
 */
package unnamed;

/**
 * Describes one component that a ComponentProvider offers: the type it is looked up by,
 * the class that implements it, whether it is created at registration, and whether it is shared.
 */
public class ComponentDescriptor {
    private final Class<?> type;
    private final Class<?> implementation;
    private final boolean eager;
    private final boolean shared;

    public ComponentDescriptor(Class<?> type, Class<?> implementation, boolean eager, boolean shared) {
        this.type = type;
        this.implementation = implementation;
        this.eager = eager;
        this.shared = shared;
    }

    public Class<?> getType() {
        return type;
    }

    public Class<?> getImplementation() {
        return implementation;
    }

    public boolean isEager() {
        return eager;
    }

    public boolean isShared() {
        return shared;
    }
}
