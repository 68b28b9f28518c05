/*
 * Base class for block-based binary-to-text codecs, with concrete subclasses supplying the
 * alphabet check and the encode2/decode2 steps that fill a shared output buffer. encode(byte[])
 * and decode(byte[]) reset all state, feed the whole input once, then call again with length -1 to
 * end the input, and finally drain the buffer through read. The buffer, pos, readPos, modulus,
 * workingValue and eof fields are shared between these steps, so one instance should handle one
 * conversion at a time. getEncodedLength predicts output size from the block sizes and optional
 * line chunking.
 */
package com.heytap.mcssdk.codec;

import apkmanager.stringen.v1.StringDecoder;

import org.apache.commons.codec.BinaryDecoder;
import org.apache.commons.codec.BinaryEncoder;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.binary.StringUtils;

public abstract class BaseNCodec implements BinaryDecoder, BinaryEncoder {
    protected static final byte PAD_BYTE = 61;
    protected byte[] buffer;
    protected final int lineLength;
    protected int modulus;
    private final int encodedBlockSize;
    protected final byte pad;
    protected int pos;
    private int readPos;
    protected boolean eof;
    protected int workingValue;
    protected static final int EIGHT_BIT_MASK = 255;
    private static final int LOW_BITS_SHIFT = 2;
    private static final int DEFAULT_BUFFER_SIZE = 8192;
    private final int unencodedBlockSize;
    private final int lineSeparatorSize;

    public static final int PEM_CHUNK_SIZE = 64;
    public static final int MIME_CHUNK_SIZE = 76;

    /**
     * Chunking is on only when both the line length and the separator size are positive; the line
     * length is then rounded down to a whole number of encoded blocks, e.g. 76 with 4-byte blocks
     * stays 76 and 10 becomes 8.
     */
    public BaseNCodec(
            int unencodedBlockSize, int encodedBlockSize, int lineLength, int lineSeparatorSize) {
        this.pad = (byte) 61;
        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;
        boolean useChunking = lineLength > 0 && lineSeparatorSize > 0;
        this.lineLength = useChunking ? (lineLength / encodedBlockSize * encodedBlockSize) : 0;
        this.lineSeparatorSize = lineSeparatorSize;
    }

    /**
     * The first call allocates the default size and rewinds both cursors; later calls double the
     * array and keep its contents, so pos and readPos stay valid.
     */
    private void growBuffer() {
        if (this.buffer == null) {
            this.buffer = new byte[getDefaultBufferSize()];
            this.pos = 0;
            this.readPos = 0;
        } else {
            byte[] b = new byte[this.buffer.length * 2];
            System.arraycopy(this.buffer, 0, b, 0, this.buffer.length);
            this.buffer = b;
        }
    }

    /**
     * Accepts only tab, line feed, carriage return and space.
     */
    public static boolean isWhiteSpace(byte byteToCheck) {
        switch (byteToCheck) {
            case 9:
            case 10:
            case 13:
            case 32:
                return true;
        }
        return false;
    }
    /**
     * Clears every piece of per-call state so each encode or decode starts fresh; both public
     * entry points call it first.
     */
    private void reset() {
        this.buffer = null;
        this.pos = 0;
        this.readPos = 0;
        this.workingValue = 0;
        this.modulus = 0;
        this.eof = false;
    }

    /**
     * Grows at most once per call, either allocating or doubling, when fewer than minCapacity
     * bytes are free after pos.
     */
    public void ensureCapacity(int minCapacity) {
        if (this.buffer == null || this.buffer.length < this.pos + minCapacity) {
            growBuffer();
        }
    }

    public abstract void encode2(byte[] array, int count, int length);

    public abstract void decode2(byte[] array, int count, int length);

    public boolean hasBufferedData() {
        return this.buffer != null;
    }

    public abstract boolean isInAlphabet(byte octet);

    /**
     * Every byte must be in the alphabet; when allowWSPad is true, the pad byte and whitespace are
     * also accepted. An empty array passes.
     */
    public boolean isInAlphabet(byte[] arrayOctet, boolean allowWSPad) {
        for (int i = 0; i < arrayOctet.length; i++) {
            if (!isInAlphabet(arrayOctet[i])) {
                if (!allowWSPad
                        || ((arrayOctet[i] != 61)
                        && !isWhiteSpace(arrayOctet[i]))) { return false; }
            }
        }
        return true;
    }

    /**
     * Bytes written but not yet read; 0 when no buffer exists.
     */
    public int available() {
        return this.buffer != null ? this.pos - this.readPos : 0;
    }

    /**
     * Copies up to outAvail pending bytes and drops the buffer once it is fully drained. With no
     * buffer it returns -1 after end of input, else 0.
     */
    public int read(byte[] out, int outPos, int outAvail) {
        if (this.buffer != null) {
            int len = Math.min(available(), outAvail);
            System.arraycopy(this.buffer, this.readPos, out, outPos, len);
            this.readPos += len;
            if (this.readPos >= this.pos) {
                this.buffer = null;
            }
            return len;
        }
        return this.eof ? -1 : 0;
    }

    public byte[] decodeString(String pArray) {
        return decode(StringUtils.getBytesUtf8(pArray));
    }

    public int getDefaultBufferSize() {
        return DEFAULT_BUFFER_SIZE;
    }

    public boolean isInAlphabet(String basen) {
        return isInAlphabet(StringUtils.getBytesUtf8(basen), true);
    }

    @Override
    public Object decode(Object pObject) throws DecoderException {
        if (pObject instanceof byte[]) {
            return decode((byte[]) pObject);
        }
        if (pObject instanceof String) {
            return decodeString((String) pObject);
        }
        // Only byte arrays and Strings can be decoded; any other type, including null, ends here.
        throw new DecoderException(StringDecoder._se_v1("").intern());
    }

    /**
     * Null or empty input is returned as is, not as a new array.
     */
    public byte[] decode(byte[] pArray) {
        reset();
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        decode2(pArray, 0, pArray.length);
        // The second call with length -1 tells the subclass that input has ended, so it can flush
        // any partial block.
        decode2(pArray, 0, -1);
        // After reset readPos starts at 0, so pos is the full count of decoded bytes.
        byte[] result = new byte[this.pos];
        read(result, 0, result.length);
        return result;
    }

    @Override
    public Object encode(Object pObject) throws EncoderException {
        if (!(pObject instanceof byte[])) {
            throw new EncoderException(StringDecoder._se_v1("").intern());
        }
        return encode((byte[]) pObject);
    }

    /**
     * Same flow as decode: the whole input, then -1 to flush the last partial block, then drain
     * what was written.
     */
    public byte[] encode(byte[] pArray) {
        reset();
        if (pArray == null || pArray.length == 0) {
            return pArray;
        }
        encode2(pArray, 0, pArray.length);
        encode2(pArray, 0, -1);
        int bufSize = this.pos - this.readPos;
        byte[] result = new byte[bufSize];
        read(result, 0, result.length);
        return result;
    }

    public String encodeToString(byte[] pArray) {
        return StringUtils.newStringUtf8(encode(pArray));
    }

    public String encodeBytesToString(byte[] pArray) {
        return StringUtils.newStringUtf8(encode(pArray));
    }

    /**
     * True as soon as one byte is the pad or in the alphabet; null or empty input gives false.
     */
    public boolean containsAlphabetOrPad(byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        }
        for (byte element : arrayOctet) {
            if (61 == element || isInAlphabet(element)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rounds up to whole blocks, then adds one separator per started line. For 10 input bytes with
     * 3-byte input blocks and 4-byte output blocks: (10 + 2) / 3 = 4 blocks, 16 bytes; with lines
     * of 76, (16 + 75) / 76 = 1 separator is added.
     */
    public long getEncodedLength(byte[] pArray) {

        long len = (long) ((pArray.length + this.unencodedBlockSize - 1) / this.unencodedBlockSize)
                * this.encodedBlockSize;
        if (this.lineLength > 0) {

            len += ((len + this.lineLength - 1) / this.lineLength) * this.lineSeparatorSize;
        }
        return len;
    }
}
