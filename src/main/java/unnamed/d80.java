package unnamed;

// Kotlin's DefaultConstructorMarker under its obfuscated name: a parameter type that is never instantiated.
public final class d80 {
    private d80() {
    }
}
