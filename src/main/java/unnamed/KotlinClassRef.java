/*
 * An immutable wrapper of one Class, read back through JavaClassMapping.javaClassOf.
 */
package unnamed;

/**
 * A class reference as Kotlin hands it over; javaClass is the Java class it stands for.
 */
public final class KotlinClassRef<T> {
    public final Class<T> javaClass;

    public KotlinClassRef(Class<T> javaClass) {
        this.javaClass = javaClass;
    }
}
