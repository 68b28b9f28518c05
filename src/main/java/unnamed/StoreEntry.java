/*
 * Wraps one string as a store entry. serialize returns it unchanged, and deserialize wraps it back
 * while passing null through as null. equals and hashCode call methods on the value, so the value
 * must not be null.
 */
package unnamed;

/**
 * An entry of the LocalStore, stored as its serialized text.
 */
public final class StoreEntry {
    public final String value;

    public StoreEntry(String value) {
        this.value = value;
    }

    public String serialize() {
        return value;
    }

    public static StoreEntry deserialize(String serialized) {
        return serialized == null ? null : new StoreEntry(serialized);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StoreEntry && value.equals(((StoreEntry) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
