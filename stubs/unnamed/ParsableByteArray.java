// Stand-in for media3's ParsableByteArray (AAR only): a byte array read from a position up to a limit.
package unnamed;

/**
 * Fields are public here, unlike media3, where they are private and reached only through the
 * accessors.
 */
public final class ParsableByteArray {
    public byte[] data;
    public int position;
    public int limit;

    public ParsableByteArray() {
        this.data = Util.EMPTY_BYTE_ARRAY;
    }

    public ParsableByteArray(byte[] data) {
        reset(data, data.length);
    }

    public void reset(byte[] data, int limit) {
        this.data = data;
        this.limit = limit;
        this.position = 0;
    }

    public byte[] getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        Assertions.checkArgument(position >= 0 && position <= limit);
        this.position = position;
    }

    public int getLimit() {
        return limit;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xFF;
    }

    public void readBytes(byte[] buffer, int offset, int length) {
        System.arraycopy(data, position, buffer, offset, length);
        position += length;
    }
}
