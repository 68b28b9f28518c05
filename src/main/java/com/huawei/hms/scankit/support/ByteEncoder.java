/*
 * Encodes bytes as an Aztec code with the ZXing Aztec Encoder and returns only its module matrix,
 * wrapped in a BitMatrixSource.
 */
package com.huawei.hms.scankit.support;

import com.google.zxing.aztec.encoder.Encoder;

/**
 * Writes Aztec codes of bytes, with at least minEccPercent error correction, in the given number of layers
 * (0: the fewest that hold the data).
 */
public final class ByteEncoder {
    private ByteEncoder() {
    }

    public static BitMatrixSource encode(byte[] data, int minEccPercent, int layers) {
        return new BitMatrixSource(Encoder.encode(data, minEccPercent, layers).getMatrix());
    }
}
