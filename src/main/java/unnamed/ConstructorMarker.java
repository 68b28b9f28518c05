package unnamed;

// Kotlin's DefaultConstructorMarker under the name this code uses: a parameter type that is never instantiated.
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
