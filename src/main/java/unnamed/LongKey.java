/*
 * Wraps a long as a key that compares by numeric value with any AbstractKey. It can therefore
 * equal a different AbstractKey subtype that has the same getValue().
 */
package unnamed;

import apkmanager.stringen.v1.H299b8be0;

public final class LongKey extends AbstractKey {
    public final long value;

    public LongKey(long value) {
        this.value = value;
    }

    @Override
    public long getValue() {
        return value;
    }

    @Override
    public boolean equals(Object in) {
        if (in == this) return true;
        if (!(in instanceof AbstractKey)) return false;
        final AbstractKey other = (AbstractKey) in;
        return this.value == other.getValue();
    }

    @Override
    public int hashCode() {
        final long value = getValue();
        // The high and low 32 bits are folded together and then XORed with a constant. For
        // example, value 1 gives 1 ^ 0xF4243.
        return (int) (value ^ (value >>> 32)) ^ 0xF4243;
    }

    @Override
    public String toString() {
        return H299b8be0._se_v1("").intern() + value + H299b8be0._se_v1("").intern();
    }
}
