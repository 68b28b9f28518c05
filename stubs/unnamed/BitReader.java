// Stand-in for media3's ParsableBitArray (AAR only): reads bits, most significant first, from a byte array.
package unnamed;

public final class BitReader {
    public final byte[] data;
    public int bitPosition;

    public BitReader(byte[] data) {
        this.data = data;
    }

    public void skipBytes(int count) {
        // This skips from any bit, while ParsableBitArray requires a byte-aligned position here.
        bitPosition += count * 8;
    }

    public void skipBits(int count) {
        bitPosition += count;
    }

    public void skipBit() {
        bitPosition++;
    }

    public boolean readBit() {
        return readBits(1) == 1;
    }

    public int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++, bitPosition++) {
            value = (value << 1) | ((data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1);
        }
        return value;
    }
}
