/*
 * Returns the javaClass field of the given KotlinClassRef; a null reference throws
 * NullPointerException.
 */
package unnamed;

// Kotlin's KClass.java under the name this code calls it by.
public final class JavaClassMapping {
    private JavaClassMapping() {
    }

    public static <T> Class<T> javaClassOf(KotlinClassRef<T> type) {
        return type.javaClass;
    }
}
