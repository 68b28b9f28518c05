/*
 * Wraps the QR Version of ZXing so callers read total codewords and the block layout of each level
 * without handling ZXing types. A BlockTable is made from a version number, getBlockInfo picks the
 * ECBlocks for a level, and getGroups turns them into BlockGroup values that pair a block count
 * with its data codewords per block.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.decoder.Version;

/**
 * How the codewords of a QR version are cut into blocks at each error correction level.
 */
public final class BlockTable {
    private final Version version;

    public BlockTable(int versionNumber) {
        // getVersionForNumber accepts 1 to 40 and throws IllegalArgumentException for any other
        // number.
        this.version = Version.getVersionForNumber(versionNumber);
    }

    public int getTotalCodewords() {
        return version.getTotalCodewords();
    }

    public BlockInfo getBlockInfo(ErrorLevel level) {
        // Levels map by ordinal, so ErrorLevel must list its constants in the same order as
        // ErrorCorrectionLevel: L, M, Q, H.
        return new BlockInfo(version.getECBlocksForLevel(ErrorCorrectionLevel.values()[level.ordinal()]));
    }

    public static final class BlockInfo {
        private final Version.ECBlocks blocks;

        BlockInfo(Version.ECBlocks blocks) {
            this.blocks = blocks;
        }

        // Error correction codewords in each block.
        public int getEccCount() {
            return blocks.getECCodewordsPerBlock();
        }

        public BlockGroup[] getGroups() {
            Version.ECB[] groups = blocks.getECBlocks();
            BlockGroup[] result = new BlockGroup[groups.length];
            // A version with two block sizes yields two entries, and its total data codewords are
            // the sum of count times dataCodewords over them.
            for (int i = 0; i < groups.length; i++) {
                result[i] = new BlockGroup(groups[i].getCount(), groups[i].getDataCodewords());
            }
            return result;
        }
    }

    // Count blocks of the same number of data codewords.
    public static final class BlockGroup {
        private final int count;
        private final int dataCodewords;

        BlockGroup(int count, int dataCodewords) {
            this.count = count;
            this.dataCodewords = dataCodewords;
        }

        public int getCount() {
            return count;
        }

        public int getDataCodewords() {
            return dataCodewords;
        }
    }
}
