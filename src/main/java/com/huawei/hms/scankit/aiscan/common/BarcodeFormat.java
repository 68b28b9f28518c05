/*
 * FORMAT_BIT_n constants are aliases of the same enum values, so == and switch treat them as one.
 * For the first thirteen values, n equals the ordinal: 1 << QR_CODE.ordinal() is 1024, the value
 * of QRCODE_SCAN_TYPE.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * Symbologies the kit reads and writes; the scan type bits are other names for them.
 */
public enum BarcodeFormat {
    AZTEC, CODABAR, CODE_39, CODE_93, CODE_128, DATA_MATRIX, EAN_8, EAN_13, ITF, PDF_417, QR_CODE, UPC_A, UPC_E,
    /**
     * UPC_EAN_EXTENSION, ordinal 13, has no bit alias and no scan type constant.
     */
    UPC_EAN_EXTENSION;

    // Bit i of a scan type mask stands for the i-th symbology.
    public static final BarcodeFormat FORMAT_BIT_0 = AZTEC;
    public static final BarcodeFormat FORMAT_BIT_1 = CODABAR;
    public static final BarcodeFormat FORMAT_BIT_2 = CODE_39;
    public static final BarcodeFormat FORMAT_BIT_3 = CODE_93;
    public static final BarcodeFormat FORMAT_BIT_4 = CODE_128;
    public static final BarcodeFormat FORMAT_BIT_5 = DATA_MATRIX;
    public static final BarcodeFormat FORMAT_BIT_6 = EAN_8;
    public static final BarcodeFormat FORMAT_BIT_7 = EAN_13;
    public static final BarcodeFormat FORMAT_BIT_8 = ITF;
    public static final BarcodeFormat FORMAT_BIT_9 = PDF_417;
    public static final BarcodeFormat FORMAT_BIT_10 = QR_CODE;
    public static final BarcodeFormat FORMAT_BIT_11 = UPC_A;
    public static final BarcodeFormat FORMAT_BIT_12 = UPC_E;
}
