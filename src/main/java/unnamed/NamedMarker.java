/*
 * Holds only a name, used by toString to print the marker in angle brackets, for example <NONE>.
 */
package unnamed;

/**
 * A named marker value (kotlinx-coroutines' Symbol).
 */
public final class NamedMarker {
    public final String name;

    public NamedMarker(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return '<' + name + '>';
    }
}
