/*
 * Holds a fixed table of symbol layouts and picks one for a given data size. Each entry stores
 * data and error codeword counts, a block count in each direction, a region count (bitsPerCell)
 * and an optional interleaving split. The two private helpers turn the region count into a grid of
 * regions, and the public getters derive sizes from that grid with and without a border around
 * each region. findVersion walks versionCache in table order and returns the first entry that
 * passes the flag filter, both size bounds and the capacity check.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

public class Version {
    // ECC 200 symbols (ISO/IEC 16022): rectangular, data and error codewords, data region size, region count
    // [, interleaved block data and error codewords].
    static final Version[] VERSIONS = {
        new Version(false, 3, 5, 8, 8, 1),
        new Version(false, 5, 7, 10, 10, 1),
        new Version(true, 5, 7, 16, 6, 1),
        new Version(false, 8, 10, 12, 12, 1),
        new Version(true, 10, 11, 14, 6, 2),
        new Version(false, 12, 12, 14, 14, 1),
        new Version(true, 16, 14, 24, 10, 1),
        new Version(false, 18, 14, 16, 16, 1),
        new Version(false, 22, 18, 18, 18, 1),
        new Version(true, 22, 18, 16, 10, 2),
        new Version(false, 30, 20, 20, 20, 1),
        new Version(true, 32, 24, 16, 14, 2),
        new Version(false, 36, 24, 22, 22, 1),
        new Version(false, 44, 28, 24, 24, 1),
        new Version(true, 49, 28, 22, 14, 2),
        new Version(false, 62, 36, 14, 14, 4),
        new Version(false, 86, 42, 16, 16, 4),
        new Version(false, 114, 48, 18, 18, 4),
        new Version(false, 144, 56, 20, 20, 4),
        new Version(false, 174, 68, 22, 22, 4),
        new Version(false, 204, 84, 24, 24, 4, 102, 42),
        new Version(false, 280, 112, 14, 14, 16, 140, 56),
        new Version(false, 368, 144, 16, 16, 16, 92, 36),
        new Version(false, 456, 192, 18, 18, 16, 114, 48),
        new Version(false, 576, 224, 20, 20, 16, 144, 56),
        new Version(false, 696, 272, 22, 22, 16, 174, 68),
        new Version(false, 816, 336, 24, 24, 16, 136, 56),
        new Version(false, 1050, 408, 18, 18, 36, 175, 68),
        new Version(false, 1304, 496, 20, 20, 36, 163, 62),
        new Version(false, 1558, 620, 22, 22, 36, 155, 62)
    };

    /**
     * Refers to the same array as VERSIONS, and findVersion reads only this field.
     */
    private static Version[] versionCache = VERSIONS;

    private final int ecCodewords;

    private final int dataCapacity;

    private final int dimensionMultiplier;

    private final int alignmentPosition;

    private final boolean isMicro;

    private final int bitsPerCell;

    public final int horizontalBlocks;

    public final int verticalBlocks;

    public Version(boolean isMicro, int dataCapacity, int ecCodewords, int horizontalBlocks, int verticalBlocks, int bitsPerCell) {
        // Without a split the whole symbol is one block: dimensionMultiplier equals dataCapacity,
        // so getTotalCodewords gives 1.
        this(isMicro, dataCapacity, ecCodewords, horizontalBlocks, verticalBlocks, bitsPerCell, dataCapacity, ecCodewords);
    }

    public Version(boolean isMicro, int dataCapacity, int ecCodewords, int horizontalBlocks, int verticalBlocks, int bitsPerCell, int dimensionMultiplier, int alignmentPosition) {
        this.isMicro = isMicro;
        this.dataCapacity = dataCapacity;
        this.ecCodewords = ecCodewords;
        this.horizontalBlocks = horizontalBlocks;
        this.verticalBlocks = verticalBlocks;
        this.bitsPerCell = bitsPerCell;
        this.dimensionMultiplier = dimensionMultiplier;
        this.alignmentPosition = alignmentPosition;
    }

    /**
     * Region rows per region count are 1 for 1, 2 for 2, 2 for 4, 4 for 16 and 6 for 36. A
     * two-region entry stacks its regions vertically, because getCodewordWidth gives 1 column for
     * it.
     */
    private int getCodewordHeight() {
        int i = this.bitsPerCell;
        if (i == 1) {
            return 1;
        }
        if (i == 2 || i == 4) {
            return 2;
        }
        if (i == 16) {
            return 4;
        }
        if (i == 36) {
            return 6;
        }
        throw new IllegalStateException(StringDecoder.decode("").intern());
    }

    private int getCodewordWidth() {
        int i = this.bitsPerCell;
        if (i == 1 || i == 2) {
            return 1;
        }
        if (i == 4) {
            return 2;
        }
        if (i == 16) {
            return 4;
        }
        if (i == 36) {
            return 6;
        }
        throw new IllegalStateException(StringDecoder.decode("").intern());
    }

    public int getEcBlocks(int level) {
        return this.dimensionMultiplier;
    }

    /**
     * Block count, for example 204 / 102 = 2 for the 204-codeword entry.
     */
    public int getTotalCodewords() {
        return this.dataCapacity / this.dimensionMultiplier;
    }

    public final int getAlignmentPattern(int index) {
        return this.alignmentPosition;
    }

    public final int getDataCapacity() {
        return this.dataCapacity;
    }

    public final int getEcCodewords() {
        return this.ecCodewords;
    }

    /**
     * Inner width is verticalBlocks times the region columns, for example 6 * 1 = 6 for the entry
     * (true, 10, 11, 14, 6, 2).
     */
    public final int getHorizontalMargin() {
        return this.verticalBlocks * getCodewordWidth();
    }

    public final int getSymbolWidth() {
        return this.horizontalBlocks * getCodewordHeight();
    }

    /**
     * Adds two modules per region column for region borders. For that same entry the width is 1 *
     * 2 + 6 = 8 and the height is 2 * 2 + 14 * 2 = 32.
     */
    public final int getWidthWithMargin() {
        return (getCodewordWidth() * 2) + getHorizontalMargin();
    }

    public final int getHeightWithMargin() {
        return (getCodewordHeight() * 2) + getSymbolWidth();
    }

    /**
     * targetDimension is a lower bound and maxRelaxedDimension an upper bound; both compare height
     * with getX and width with getY, and a null bound is skipped. NO_MICRO drops flagged entries,
     * MICRO_ONLY keeps only flagged entries, and other settings keep all. For example, capacity 6
     * with NO_MICRO and no bounds skips the 3 and 5 entries and the flagged 5, then returns the
     * 8-codeword entry.
     */
    public static Version findVersion(int dataCapacity, CharsetSetting charset, SymbolSize targetDimension, SymbolSize maxRelaxedDimension, boolean isRetry) {
        for (Version version : versionCache) {
            if ((charset != CharsetSetting.NO_MICRO || !version.isMicro) && (charset != CharsetSetting.MICRO_ONLY || version.isMicro)) {
                if (targetDimension == null || (version.getHeightWithMargin() >= targetDimension.getX() && version.getWidthWithMargin() >= targetDimension.getY())) {
                    if (maxRelaxedDimension == null || (version.getHeightWithMargin() <= maxRelaxedDimension.getX() && version.getWidthWithMargin() <= maxRelaxedDimension.getY())) {
                        if (dataCapacity <= version.dataCapacity) {
                            return version;
                        }
                    }
                }
            }
        }
        // When nothing fits, isRetry chooses between an exception carrying the requested capacity
        // and a null return that the caller must handle.
        if (isRetry) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern() + dataCapacity);
        }
        return null;
    }

    @Override
    public final String toString() {
        return (this.isMicro ? StringDecoder.decode("").intern() : StringDecoder.decode("").intern()) + StringDecoder.decode("").intern() + this.horizontalBlocks + 'x' + this.verticalBlocks + StringDecoder.decode("").intern() + getHeightWithMargin() + 'x' + getWidthWithMargin() + StringDecoder.decode("").intern() + getSymbolWidth() + 'x' + getHorizontalMargin() + StringDecoder.decode("").intern() + this.dataCapacity + '+' + this.ecCodewords;
    }
}
