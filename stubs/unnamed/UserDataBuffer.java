// Stand-in for media3's NalUnitTargetBuffer (AAR only): collects one unit of a target start code type.
package unnamed;

import java.util.Arrays;

public final class UserDataBuffer {
    public final int targetType;
    public boolean isFilling;
    public boolean isCompleted;
    public byte[] data;
    public int length;

    public UserDataBuffer(int targetType, int capacity) {
        this.targetType = targetType;
        this.data = new byte[3 + capacity];
        this.data[2] = 1;
    }

    public void reset() {
        isFilling = false;
        isCompleted = false;
    }

    public void start(int type) {
        Assertions.checkState(!isFilling);
        isFilling = type == targetType;
        if (isFilling) {
            length = 3;
            isCompleted = false;
        }
    }

    public void append(byte[] fragment, int offset, int limit) {
        if (!isFilling) {
            return;
        }
        int readLength = limit - offset;
        if (data.length < length + readLength) {
            data = Arrays.copyOf(data, (length + readLength) * 2);
        }
        System.arraycopy(fragment, offset, data, length, readLength);
        length += readLength;
    }

    // Ends the unit at the next start code; discardPadding bytes of it were already appended.
    public boolean isComplete(int discardPadding) {
        if (!isFilling) {
            return false;
        }
        length -= discardPadding;
        isFilling = false;
        isCompleted = true;
        return true;
    }
}
