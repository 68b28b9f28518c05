/*
 * Writes UPC-A by putting a leading 0 before the contents and encoding the result as EAN-13,
 * relying on UPC-A being the EAN-13 subset whose first digit is 0. Any other format is refused
 * with an IllegalArgumentException that names the format.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.google.zxing.common.BitMatrix;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class UpcAWriter implements CodeWriter {
    private final EAN13Writer encoder = new EAN13Writer();

    // Encodes through the EAN-13 writer.
    @Override // com.huawei.hms.scankit.support.CodeWriter
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (format == BarcodeFormat.UPC_A) {
            // '0' + contents is string concatenation, so "12345678901" becomes "012345678901"
            // before the EAN-13 writer sees it.
            return this.encoder.encode('0' + contents, BarcodeFormat.EAN_13, width, height, hints);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder._se_v1("").intern());
        sb.append(format);
        throw new IllegalArgumentException(sb.toString());
    }
}
