/*
 * Pairs a key with a value and an Updater that writes the key's bytes and a value into a
 * MessageDigest. Equality and hashing use the key alone, so options with the same key but
 * different values or updaters are equal. getBytes encodes the key with KeyConstants.CHARSET on
 * first use and caches the result in a volatile field that updateDigest then reuses.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.security.MessageDigest;

public final class Option<T> {

    public interface Updater<T> {
        void update(byte[] keyBytes, T value, MessageDigest digest);
    }

    public final T value;
    public final String key;
    public final Updater<T> updater;
    /**
     * Null until the first getBytes call; threads racing on that first call may each encode the
     * key, but they store equal contents.
     */
    public volatile byte[] keyBytes;
    /**
     * Ignores all its arguments, so options from withValue or withoutValue leave the digest
     * untouched.
     */
    public static final Updater<Object> EMPTY_UPDATER =
            new Updater<Object>() {
                @Override
                public void update(
                        byte[] keyBytes, Object value, MessageDigest messageDigest) {
                }
            };

    public Option(String key, T value, Updater<T> updater) {
        this.key = Preconditions.checkNotEmpty(key);
        this.value = value;
        this.updater = Preconditions.checkNotNull(updater);
    }

    public static <T> Option<T> create(String key, T value, Updater<T> updater) {
        return new Option<>(key, value, updater);
    }

    /**
     * The unchecked cast cannot fail at run time because EMPTY_UPDATER never touches its
     * arguments.
     */
    @SuppressWarnings("unchecked")
    public static <T> Updater<T> emptyUpdater() {
        return (Updater<T>) EMPTY_UPDATER;
    }

    public static <T> Option<T> withoutValue(String key) {
        return new Option<>(key, null, emptyUpdater());
    }

    public static <T> Option<T> withValue(String key, T value) {
        return new Option<>(key, value, emptyUpdater());
    }

    public T getValue() {
        return this.value;
    }

    public final byte[] getBytes() {
        if (this.keyBytes == null) {
            this.keyBytes = this.key.getBytes(KeyConstants.CHARSET);
        }

        return this.keyBytes;
    }

    @Override
    public boolean equals(Object valueObject) {
        if (!(valueObject instanceof Option)) {
            return false;
        } else {
            Option other = (Option) valueObject;
            return this.key.equals(other.key);
        }
    }

    /**
     * Gives the updater the value passed in, not this.value, together with the cached key bytes.
     */
    public void updateDigest(T value, MessageDigest messageDigest) {
        this.updater.update(this.getBytes(), value, messageDigest);
    }

    @Override
    public int hashCode() {
        return this.key.hashCode();
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + this.key + "";
    }
}
