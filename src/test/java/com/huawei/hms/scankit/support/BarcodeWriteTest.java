/*
 * Checks the writing side: output sizes, padding and capacity for QR and Data Matrix, digits and
 * check digits for UPC-A and ITF, bar widths for Code 39, the expected failures for Code 39 and
 * Code 93, the bit layout of Aztec shift and latch codes, and the grouping of scan-type flags.
 * Data Matrix output is read back with the ZXing library's DataMatrixReader through
 * readDataMatrix, and UPC-A output with this package's row reader, using the row helpers of
 * BarcodeReadTest.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.p.Code93Writer;
import com.huawei.hms.scankit.p.UpcEanRowReader;

import org.junit.Test;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

public class BarcodeWriteTest {
    @Test
    public void qrCodeFillsTheRequestedSizeAndRefusesWhatItCantHold() throws Exception {
        // The requested 200 x 150 is kept exactly; the code is centered inside it.
        BitMatrix qr = new BarcodeEncoder().encode("https://example.org", BarcodeFormat.QR_CODE, 200, 150, null);
        assertEquals(200, qr.getWidth());
        assertEquals(150, qr.getHeight());
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorLevel.d);
        hints.put(EncodeHintType.MARGIN, 0);
        // With a margin of 0 and a request of 0 x 0, the matrix is the bare symbol: version 3 is
        // 17 + 4 * 3 = 29 modules wide.
        BitMatrix small = new BarcodeEncoder().encode("https://example.org", BarcodeFormat.QR_CODE, 0, 0, hints);
        // Level d needs version 3 (29 modules) where level a fits in version 2.
        assertEquals(29, small.getWidth());
        // With no quiet zone, pixel (0, 0) is the dark corner of a finder pattern.
        assertTrue(small.get(0, 0));
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 3000; i++) {
            tooLong.append("x");
        }
        try {
            new BarcodeEncoder().encode(tooLong.toString(), BarcodeFormat.QR_CODE, 0, 0, hints);
            fail();
        } catch (WriterException expected) {
            // more than version 40 holds at level d
        }
    }

    @Test
    public void dataMatrixIsWrittenInTheSmallestFittingSymbol() throws Exception {
        BitMatrix dm = new DataMatrixWriter().encode("Data Matrix 2D", BarcodeFormat.DATA_MATRIX, 0, 0, null);
        assertEquals("Data Matrix 2D", readDataMatrix(dm));
        // 16 codewords: the first symbol that holds them is the 26 x 12 rectangle.
        assertEquals(26, dm.getWidth());
        assertEquals(12, dm.getHeight());
        // A few pixels above the symbol but below it and its quiet zone of 4: the output grows to hold both.
        BitMatrix padded = new DataMatrixWriter().encode("Data Matrix 2D", BarcodeFormat.DATA_MATRIX, 30, 14, null);
        // 26 + 2 * 4 = 34 and 12 + 2 * 4 = 20, so the symbol is drawn at one pixel per module,
        // offset by 4 on each side.
        assertEquals(34, padded.getWidth());
        assertEquals(20, padded.getHeight());
        // Column 3 lies in the quiet zone and column 4 holds the symbol's first module, both on
        // row 4.
        assertFalse(padded.get(3, 4));
        assertTrue(padded.get(4, 4));
        assertEquals("Data Matrix 2D", readDataMatrix(padded));
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MIN_SIZE, new SymbolSize(30, 14));
        hints.put(EncodeHintType.CHARSET, CharsetSetting.MICRO_ONLY);
        BitMatrix rect = new DataMatrixWriter().encode("Data Matrix 2D", BarcodeFormat.DATA_MATRIX, 0, 0, hints);
        assertEquals(36, rect.getWidth());
        assertEquals(16, rect.getHeight());
        assertEquals("Data Matrix 2D", readDataMatrix(rect));
        try {
            new DataMatrixWriter().encode("\u4e2d", BarcodeFormat.DATA_MATRIX, 0, 0, null);
            fail();
        } catch (IllegalArgumentException expected) {
            // only ISO 8859-1 text
        }
    }

    private static String readDataMatrix(BitMatrix matrix) throws Exception {
        int scale = 4;
        // The bare symbol comes with no quiet zone, so two light modules are added on every side
        // before drawing at 4 pixels per module. A 26 x 12 symbol becomes 120 x 64 pixels.
        int width = (matrix.getWidth() + 4) * scale;
        int height = (matrix.getHeight() + 4) * scale;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The shift by 2 places the symbol inside the added light border; pixels outside
                // the matrix stay light.
                int mx = x / scale - 2;
                int my = y / scale - 2;
                boolean dark = mx >= 0 && my >= 0 && mx < matrix.getWidth() && my < matrix.getHeight()
                        && matrix.get(mx, my);
                pixels[y * width + x] = dark ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER asks the ZXing reader to search more thoroughly for the symbol.
        hints.put(DecodeHintType.TRY_HARDER, true);
        return new DataMatrixReader().decode(new BinaryBitmap(new HybridBinarizer(
                new com.google.zxing.RGBLuminanceSource(width, height, pixels))), hints).getText();
    }

    @Test
    public void upcAIsWrittenAsEan13WithALeadingZero() throws Exception {
        BitMatrix upc = new UpcAWriter().encode("03600029145", BarcodeFormat.UPC_A, 0, 1, null);
        com.huawei.hms.scankit.p.ImageRow row = BarcodeReadTest.row(BarcodeReadTest.rowOf(upc), 0);
        Map<com.huawei.hms.scankit.aiscan.common.ReaderHintType, Object> hints = Collections.singletonMap(
                com.huawei.hms.scankit.aiscan.common.ReaderHintType.b, Collections.singletonList(BarcodeFormat.UPC_A));
        com.huawei.hms.scankit.aiscan.common.ReadResult read = new UpcEanRowReader(hints).decodeRow(0, row, hints);
        // The reader returns all 12 digits, with check digit 2: 3 * (0+6+0+2+1+5) + (3+0+0+9+4) =
        // 58, and 2 more reaches 60.
        assertEquals("036000291452", read.text());
        assertEquals(BarcodeFormat.UPC_A, read.format());
    }

    @Test
    public void itfIsWrittenInDigitPairs() throws Exception {
        BitMatrix itf = new ItfWriter().encode("0042", BarcodeFormat.ITF, 0, 5, null);
        // 4 start + 2 pairs of 18 + 5 stop modules, margin 10
        assertEquals(55, itf.getWidth());
        assertEquals(5, itf.getHeight());
        try {
            new ItfWriter().encode("123", BarcodeFormat.ITF, 0, 5, null);
            fail();
        } catch (IllegalArgumentException expected) {
            // digits come in pairs
        }
    }

    @Test
    public void code39AndCode93StopAtTheirHiddenAlphabets() throws Exception {
        try {
            new Code39Writer().encode("A", BarcodeFormat.CODE_39, 0, 1, null);
            fail();
        } catch (IllegalArgumentException expected) {
            // no character is in the hidden alphabet
        }
        // Without contents the symbol is the start and stop characters: n w n n w n w n n, one module gap.
        boolean[] empty = new Code39Writer().encodeContents("");
        // With narrow 1 and wide 2 each character is 12 modules, so start (0 to 11), a 1-module
        // gap (12) and stop (13 to 24) give 25.
        assertEquals(25, empty.length);
        assertTrue(empty[0]);
        // The first wide element is the space at 1 to 2, and the bar at 5 to 6 is the second wide
        // one. Position 24 is the final narrow bar of the stop character, since nine elements
        // start and end with a bar.
        assertFalse(empty[2]);
        assertTrue(empty[6]);
        assertFalse(empty[12]);
        assertTrue(empty[24]);
        try {
            new Code93Writer().encodeToMatrix("A", BarcodeFormat.CODE_93, 0, 1, null);
            fail();
        } catch (IllegalArgumentException expected) {
            // no character is in the hidden alphabet
        }
        try {
            new Code93Writer().encodeToMatrix("", BarcodeFormat.CODE_93, 0, 1, null);
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
            // the K check character is looked up in the hidden alphabet
        }
    }

    @Test
    public void aztecShiftsCarryTheirCodes() {
        // UPPER, latch to LOWER (28), 'b' (3), shift to UPPER (28), 'C' (4)
        EncodingState state = EncodingState.INITIAL.withLatch(1, 3).withShift(0, 4);
        BitRow bits = state.encode(new byte[0]);
        assertEquals(state.getBitCount(), bits.getSize());
        assertEquals(20, bits.getSize());
        int[] expected = {28, 3, 28, 4};
        for (int i = 0; i < expected.length; i++) {
            int value = 0;
            for (int j = 0; j < 5; j++) {
                // Each code is read as 5 bits, most significant first.
                value = value * 2 + (bits.get(i * 5 + j) ? 1 : 0);
            }
            assertEquals(expected[i], value);
        }
    }

    @Test
    public void scanTypeMaskIsGroupedForTheReaders() {
        java.util.List<java.util.List<BarcodeFormat>> groups = BarcodeFormatGrouper.groupFormatsByFlags(
                com.huawei.hms.ml.scan.HmsScanBase.ITF14_SCAN_TYPE | com.huawei.hms.ml.scan.HmsScanBase.QRCODE_SCAN_TYPE);
        // Each set flag gives its own group, in the order ITF then QR.
        assertEquals(Collections.singletonList(BarcodeFormat.ITF), groups.get(0));
        assertEquals(Collections.singletonList(BarcodeFormat.QR_CODE), groups.get(1));
        // A mask of 0 yields 13 formats in total across all its groups.
        assertEquals(13, BarcodeFormatGrouper.groupFormatsByFlags(0).stream().mapToInt(java.util.List::size).sum());
    }
}
