package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

public class Version {
    static final Version[] VERSIONS = new Version[0];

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

    public final int getHorizontalMargin() {
        return this.verticalBlocks * getCodewordWidth();
    }

    public final int getSymbolWidth() {
        return this.horizontalBlocks * getCodewordHeight();
    }

    public final int getWidthWithMargin() {
        return (getCodewordWidth() * 2) + getHorizontalMargin();
    }

    public final int getHeightWithMargin() {
        return (getCodewordHeight() * 2) + getSymbolWidth();
    }

    public static Version findVersion(int dataCapacity, CharsetSetting charset, Point2 targetDimension, Point2 maxRelaxedDimension, boolean isRetry) {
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
