/*
 * Wraps a scan result as an ISBN-form scan only when it is an EAN-13 code of exactly 13 characters
 * starting with one of two prefixes; anything else returns null.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.RawScanResult;

/**
 * Turns 13-digit EAN-13 results with one of two prefixes into ISBN scans.
 */
public final class Ean13Decoder extends ResultParser {

    @Override
    public HmsScan parse(RawScanResult result) {
        if (toScanType(result.getFormat()) != HmsScanBase.EAN13_SCAN_TYPE) return null;
        String text = getResultText(result);
        int length = text.length();
        if (length != 13) return null;
        // A match on either prefix is enough to continue.
        if (!text.startsWith(H299b8be0._se_v1("").intern()) && !text.startsWith(H299b8be0._se_v1("").intern())) {
            return null;
        }
        // The first argument is the result's own text, while the third is the text from
        // getResultText.
        return new HmsScan(result.getText(),
                toScanType(result.getFormat()),
                text,
                HmsScan.ISBN_NUMBER_FORM,
                result.getRawBytes(),
                toCornerPoints(result.getResultPoints()),
                null, null);
    }
}
