// Stand-in for media3's ExtractorInput (AAR only): reads and peeks a byte source that starts at a given stream position.
package unnamed;

import java.io.EOFException;
import java.io.IOException;

public class ExtractorInput {
    public final byte[] source;
    public final long startPosition;
    public int readIndex;
    public int peekIndex;

    // source holds the stream from startPosition to its end.
    public ExtractorInput(byte[] source, long startPosition) {
        this.source = source;
        this.startPosition = startPosition;
    }

    public long getPosition() {
        return startPosition + readIndex;
    }

    public long getPeekPosition() {
        return startPosition + peekIndex;
    }

    public long getLength() {
        return startPosition + source.length;
    }

    public int read(byte[] buffer, int offset, int length) {
        int count = Math.min(length, source.length - readIndex);
        if (count <= 0) {
            return -1;
        }
        System.arraycopy(source, readIndex, buffer, offset, count);
        readIndex += count;
        peekIndex = readIndex;
        return count;
    }

    public void readFully(byte[] buffer, int offset, int length) throws IOException {
        checkAvailable(readIndex, length);
        System.arraycopy(source, readIndex, buffer, offset, length);
        readIndex += length;
        peekIndex = readIndex;
    }

    public void skipFully(int length) throws IOException {
        checkAvailable(readIndex, length);
        readIndex += length;
        peekIndex = readIndex;
    }

    public boolean skipFully(int length, boolean allowEndOfInput) throws IOException {
        // This gives false whenever fewer than length bytes remain, while media3 gives false only
        // if no byte could be skipped and throws EOFException after a partial skip.
        if (allowEndOfInput && readIndex + length > source.length) {
            return false;
        }
        skipFully(length);
        return true;
    }

    // Peeks from the peek position on; false (and nothing peeked) when the source ends first and that is allowed.
    public boolean peekFully(byte[] buffer, int offset, int length, boolean allowEndOfInput) throws IOException {
        // Peeks follow the same rule: media3 throws EOFException here when part of the length was
        // peeked before the end.
        if (allowEndOfInput && peekIndex + length > source.length) {
            return false;
        }
        checkAvailable(peekIndex, length);
        System.arraycopy(source, peekIndex, buffer, offset, length);
        peekIndex += length;
        return true;
    }

    public boolean advancePeekPosition(int length, boolean allowEndOfInput) throws IOException {
        if (allowEndOfInput && peekIndex + length > source.length) {
            return false;
        }
        checkAvailable(peekIndex, length);
        peekIndex += length;
        return true;
    }

    public void resetPeekPosition() {
        peekIndex = readIndex;
    }

    private void checkAvailable(int index, int length) throws EOFException {
        if (index + length > source.length) {
            throw new EOFException();
        }
    }
}
