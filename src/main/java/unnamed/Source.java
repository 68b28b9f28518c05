package unnamed;

/**
 * What a ServiceTask works on.
 */
public interface Source {
}
