/*
 * One bit per id in set marks which of the ten value slots hold a value. set ignores ids outside 0
 * to 9 and returns this, so calls can be chained. get reads the slot without checking isSet, so an
 * unset id reads as 0.
 */
package unnamed;

/**
 * HTTP/2 settings by id; ids 4 and 7 hold the concurrent streams and initial window size.
 */
public final class Http2Settings {
    /**
     * For example, setting ids 1 and 5 makes this 0b100010, and size returns 2.
     */
    public int set;
    public final int[] values = new int[10];

    public Http2Settings set(int id, int value) {
        if (id >= 0 && id < values.length) {
            set |= 1 << id;
            values[id] = value;
        }
        return this;
    }

    public boolean isSet(int id) {
        return (set & (1 << id)) != 0;
    }

    public int get(int id) {
        return values[id];
    }

    public int size() {
        return Integer.bitCount(set);
    }

    public int getHeaderTableSize() {
        // Id 1, or -1 when it is unset.
        return isSet(1) ? values[1] : -1;
    }

    public int getMaxFrameSize(int defaultValue) {
        return isSet(5) ? values[5] : defaultValue;
    }
}
