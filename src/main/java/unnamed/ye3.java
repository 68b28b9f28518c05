package unnamed;

// Kotlin's Unit under its obfuscated name: the one value of a call that returns nothing.
public final class ye3 {
    public static final ye3 INSTANCE = new ye3();

    private ye3() {
    }
}
