package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.util.ArrayUtil;

/**
 * DataBlock
 * Helper to represent the data block.
 */
final class DataBlock {
    private final int numCodewords;
    private final byte[] data;

    private DataBlock(int numCodewords, byte[] data) {
        this.numCodewords = numCodewords;
        this.data = data;
    }

    /**
     * Split given codewords into corresponding groups of data and correction blocks.
     *
     * @param rawCodewords codewords retrieved from the bitstream
     * @param blockTable QR BlockTable
     * @param ecLevel desired error correction level
     * @return an array of enclosed datablocks for given codewords
     */
    public static DataBlock[] split(byte[] rawCodewords, BlockTable blockTable, ErrorLevel ecLevel) {

        // Figure out the number and size of data blocks used by this version and EC level.
        if (rawCodewords.length != blockTable.getTotalCodewords()) {
            throw new IllegalArgumentException();
        }
        BlockTable.BlockInfo blockInfo = blockTable.getBlockInfo(ecLevel);
        final BlockTable.BlockGroup[] groups = blockInfo.getGroups();

        // Allocate one DataBlock for every block of every group.
        int totalBlocks = 0;
        for (BlockTable.BlockGroup group : groups) {
            totalBlocks += group.getCount();
        }
        final DataBlock[] result = new DataBlock[totalBlocks];
        int blocksIndex = 0;
        for (BlockTable.BlockGroup group : groups) {
            for (int j = 0; j < group.getCount(); j++) {
                final int numDataCodewords = group.getDataCodewords();
                final int numBlockCodewords = blockInfo.getEccCount() + numDataCodewords;
                result[blocksIndex] = new DataBlock(numDataCodewords, new byte[numBlockCodewords]);
                blocksIndex++;
            }
        }

        return fillBlocks(
                result,
                rawCodewords,
                result[0].data.length, // the length of current DataBlock
                blockInfo,
                blocksIndex,
                refineBlocksPosition(result, result[0].data.length)
        );
    }

    private static DataBlock[] fillBlocks(
            DataBlock[] blocks,
            byte[] rawCodewords,
            int numResultBlockCodewords,
            BlockTable.BlockInfo blockInfo,
            int blocksCount,
            int shortBlocksTotalCount) {
        // Copy data codewords into DataBlocks
        int rawCodewordsOffset = 0;
        final int numDataCodewords = numResultBlockCodewords - blockInfo.getEccCount();
        for (int i = 0; i < numDataCodewords; i++) {
            for (int j = 0; j < blocksCount; j++) {
                blocks[j].data[i] = rawCodewords[rawCodewordsOffset++];
            }
        }
        // Longer blocks hold one more data codeword.
        for (int j = shortBlocksTotalCount; j < blocksCount; j++) {
            blocks[j].data[numDataCodewords] = rawCodewords[rawCodewordsOffset++];
        }
        // Copy the error correction codewords; in longer blocks they are shifted by one.
        int numTotalCodewords = blocks[0].data.length;
        for (int i = numDataCodewords; i < numTotalCodewords; i++) {
            for (int j = 0; j < blocksCount; j++) {
                int i_offset = j < shortBlocksTotalCount ? i : i + 1;
                if (j < 0 || j >= blocks.length || !ArrayUtil.isValidIndex(blocks[j].data, i_offset)
                        || !ArrayUtil.isValidIndex(rawCodewords, rawCodewordsOffset)) {
                    throw new ArrayIndexOutOfBoundsException();
                }
                blocks[j].data[i_offset] = rawCodewords[rawCodewordsOffset++];
            }
        }
        return blocks;
    }

    /**
     * Finds where the shorter blocks end.
     *
     * @param blocks the DataBlockList need refine.
     * @param thresholdTotalCount the length of DataBlock.
     * @return return the position of ShortBlockTotalCount.
     */
    private static int refineBlocksPosition(DataBlock[] blocks, int thresholdTotalCount) {
        int blockSize = blocks.length;
        int shortBlockSize = blockSize - 1;
        while (shortBlockSize >= 0 && blocks[shortBlockSize].data.length != thresholdTotalCount) {
            shortBlockSize--;
        }
        return shortBlockSize + 1;
    }

    public byte[] getData() {
        return data;
    }

    public int getNumCodewords() {
        return numCodewords;
    }
}
