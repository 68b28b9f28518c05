/*
 * Holds the state of one encoding pass: the message as ISO-8859-1 characters, a read position, an
 * output buffer, a charset mode, symbol size limits and a cached Version called edge chosen for
 * the needed capacity. limit hides characters at the end of the message from hasMore and
 * getRemaining. updateEdge searches for a Version using the current mode and size limits, so those
 * should be set first.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.H299b8be0;

import java.nio.charset.StandardCharsets;

/**
 * A Data Encoding Context
 *
 */
final class EncodingContext {

    private final StringBuilder output;
    private final String message;
    private int markIndex;
    /**
     * Package-visible and never advanced in this class, so code in the same package moves the read
     * position.
     */
    int position;
    private CharsetSetting mode;
    private Version edge;
    private SymbolSize minSize;
    private SymbolSize maxSize;
    private int limit;

    public EncodingContext(final String message) {
        // Each char becomes one ISO-8859-1 byte and unmappable chars become '?', so a '?' whose
        // source char is not '?' marks input outside Latin-1 and is rejected.
        byte[] messageBytes = message.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder msg = new StringBuilder(messageBytes.length);
        for (int i = 0, c = messageBytes.length; i < c; i++) {
            // Masking with 0xff turns the signed byte into 0 to 255, so byte 0xE9 becomes char 233
            // rather than a negative value.
            char ch = (char) (messageBytes[i] & 0xff);
            if (ch == '?' && message.charAt(i) != '?') {
                throw new IllegalArgumentException(H299b8be0._se_v1("").intern());
            }
            msg.append(ch);
        }
        this.message = msg.toString();
        this.mode = CharsetSetting.DEFAULT;
        this.output = new StringBuilder(message.length());
        // A mark index of -1 means no mark is set; clearMark restores it.
        this.markIndex = -1;
    }

    /**
     * limit counts characters at the end of the message left out of the usable input.
     */
    private int getUsableLength() {
        return message.length() - this.limit;
    }

    /**
     * Gets the length.
     */
    public int getLength() {
        return output.length();
    }

    /**
     * Append character to output buff.
     */
    public void appendChar(char ch) {
        output.append(ch);
    }

    /**
     * Sets the limit.
     */
    public void setLimit(final int limit) {
        this.limit = limit;
    }

    /**
     * Sets the mode.
     */
    public void setMode(final CharsetSetting mode) {
        this.mode = mode;
    }

    /**
     * Sets the symbol tables.
     */
    public void setSizeConstraints(final SymbolSize minSize, final SymbolSize maxSize) {
        this.minSize = minSize;
        this.maxSize = maxSize;
    }

    /**
     * Append str to output buff.
     */
    public void appendString(String str) {
        output.append(str);
    }

    /**
     * Getter. get output content.
     */
    public StringBuilder getOutput() {
        return output;
    }

    /**
     * Setter. set input mark index
     */
    public void setMarkIndex(int markIndex) {
        this.markIndex = markIndex;
    }

    public char currentChar() {
        return message.charAt(position);
    }

    /**
     * Searches again only when there is no cached edge or the size needs more than its capacity,
     * so the edge only grows until clearEdge; with capacity 8, a request of 5 keeps it and 9
     * starts a new search.
     */
    public void updateEdge(int minVersionSize) {
        if (edge == null || minVersionSize > edge.getDataCapacity()) {
            edge = Version.findVersion(minVersionSize, mode, minSize, maxSize, true);
        }
    }

    public String getMessage() {
        return message;
    }

    public int getMarkIndex() {
        return markIndex;
    }

    /**
     * Example: message length 10, limit 2 and position 5 give 3 remaining, and hasMore is true.
     */
    public int getRemaining() {
        return getUsableLength() - position;
    }

    public Version getEdge() {
        return edge;
    }

    public boolean hasMore() {
        return position < getUsableLength();
    }

    public void clearMark() {
        markIndex = -1;
    }

    public void clearEdge() {
        edge = null;
    }

    /**
     * Sizes the edge to hold everything written to the output so far.
     */
    public void updateEdgeToLength() {
        updateEdge(getLength());
    }
}
