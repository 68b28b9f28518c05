// Stand-in for media3's OggPageHeader (AAR only): finds and parses Ogg page headers (RFC 3533, section 6).
package unnamed;

import java.io.IOException;

public final class PageHeader {
    // "OggS"
    public static final int CAPTURE_PATTERN = 0x4F676753;

    public final byte[] scratch = new byte[255];
    public int revision;
    public int type;
    public long granulePosition;
    public long streamSerialNumber;
    public long pageSequenceNumber;
    public long pageChecksum;
    public int pageSegmentCount;
    public int headerSize;
    public int bodySize;

    public void reset() {
        revision = 0;
        type = 0;
        granulePosition = 0;
        streamSerialNumber = 0;
        pageSequenceNumber = 0;
        pageChecksum = 0;
        pageSegmentCount = 0;
        headerSize = 0;
        bodySize = 0;
    }

    public boolean skipToNextPage(ExtractorInput input) throws IOException {
        return skipToNextPageBefore(input, -1);
    }

    // Advances the read position to the next capture pattern before limit (-1: no limit); false if there is none.
    public boolean skipToNextPageBefore(ExtractorInput input, long limit) throws IOException {
        Assertions.checkArgument(input.getPosition() == input.getPeekPosition());
        while ((limit == -1 || input.getPosition() + 4 < limit) && peekInt(input, 4)) {
            input.resetPeekPosition();
            if (readInt(scratch, 0, 4, false) == CAPTURE_PATTERN) {
                return true;
            }
            input.skipFully(1);
        }
        while ((limit == -1 || input.getPosition() < limit) && input.skipFully(1, true)) {
        }
        return false;
    }

    // Peeks the header at the read position; false (or an exception unless quiet) when it is not a valid page header.
    public boolean populate(ExtractorInput input, boolean quiet) throws IOException {
        reset();
        input.resetPeekPosition();
        if (!peekInt(input, 27) || readInt(scratch, 0, 4, false) != CAPTURE_PATTERN) {
            return fail(quiet);
        }
        revision = scratch[4] & 0xFF;
        if (revision != 0) {
            return fail(quiet);
        }
        type = scratch[5] & 0xFF;
        granulePosition = readInt(scratch, 6, 8, true);
        streamSerialNumber = readInt(scratch, 14, 4, true);
        pageSequenceNumber = readInt(scratch, 18, 4, true);
        pageChecksum = readInt(scratch, 22, 4, true);
        pageSegmentCount = scratch[26] & 0xFF;
        headerSize = 27 + pageSegmentCount;
        if (!input.peekFully(scratch, 0, pageSegmentCount, quiet)) {
            return false;
        }
        for (int i = 0; i < pageSegmentCount; i++) {
            bodySize += scratch[i] & 0xFF;
        }
        return true;
    }

    private boolean peekInt(ExtractorInput input, int length) throws IOException {
        return input.peekFully(scratch, 0, length, true);
    }

    private static boolean fail(boolean quiet) throws IOException {
        if (quiet) {
            return false;
        }
        throw new IOException();
    }

    private static long readInt(byte[] data, int offset, int length, boolean littleEndian) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            int b = data[littleEndian ? offset + length - 1 - i : offset + i] & 0xFF;
            value = (value << 8) | b;
        }
        return value;
    }
}
