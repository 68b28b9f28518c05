/*
 * Adapts the BarcodeWriter base for subclasses that only produce a row of modules. encodeContents
 * forwards to encodeModules, and encodeToMatrix wraps the inherited encode output in a
 * BinaryMatrix.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.support.BarcodeWriter;

import java.util.Map;

/**
 * Base of the one-dimensional writers that hand back a {@link BinaryMatrix}.
 */
public abstract class OneDimensionalWriter extends BarcodeWriter {
    public BinaryMatrix encodeToMatrix(String contents, BarcodeFormat format, int width, int height, Map<WriterHintType, ?> hints)
            throws WriterException {
        // The caller's hints are not passed on; null is given instead.
        return new BinaryMatrix(encode(contents, format, width, height, null));
    }

    public abstract boolean[] encodeModules(String contents);

    @Override
    public boolean[] encodeContents(String contents) {
        return encodeModules(contents);
    }
}
