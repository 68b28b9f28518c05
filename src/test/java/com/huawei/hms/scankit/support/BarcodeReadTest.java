/*
 * Checks the reading side against symbols that are built in the test. image turns a BitMatrix into
 * a binarized grey picture, while row, narrowWide and rowOf build single scan lines for the 1D
 * readers. The tests cover Code 39, Codabar, the multi-format row reader, the EAN-5 add-on, QR,
 * Aztec (also mirrored), PDF417, Reed-Solomon correction and the splitting of QR codewords into
 * blocks. Several of them expect the exception that a reader raises when it reaches its hidden
 * character list.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.zxing.common.BitMatrix;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;
import com.huawei.hms.scankit.aiscan.common.RawScanResult;
import com.huawei.hms.scankit.aiscan.common.ReaderHintType;
import com.huawei.hms.scankit.aiscan.common.LuminanceImage;
import com.huawei.hms.scankit.aiscan.common.ReadResult;
import com.huawei.hms.scankit.p.Pdf417ErrorCorrection;
import com.huawei.hms.scankit.p.ModulusGF;
import com.huawei.hms.scankit.p.ModulusPoly;
import com.huawei.hms.scankit.p.ImageRow;
import com.huawei.hms.scankit.p.MultiFormatRowReader;
import com.huawei.hms.scankit.p.QrCodeReader;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BarcodeReadTest {
    // A grey image of the matrix, 4 pixels a module, lit more strongly from the left than from the right.
    static ImageSource image(BitMatrix matrix, boolean mirrored) {
        // Each module becomes a 4 x 4 block of pixels.
        int scale = 4;
        int width = matrix.getWidth() * scale;
        int height = matrix.getHeight() * scale;
        byte[] pixels = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Mirroring only swaps which module each pixel column shows; the lighting gradient
                // still runs left to right.
                int mx = (mirrored ? width - 1 - x : x) / scale;
                // The background brightness falls from 250 at the left edge to about 160 at the
                // right edge, so the binarizer cannot use a single fixed threshold. Dark modules
                // are always 20.
                int light = 250 - 90 * x / width;
                pixels[y * width + x] = (byte) (matrix.get(mx, y / scale) ? 20 : light);
            }
        }
        return new ImageSource(new ThresholdBinarizer(new LuminanceImage(pixels, width, height)));
    }

    /**
     * The row is modules.length + 2 * quiet wide, with the modules starting at quiet; the margins
     * stay unset, giving a light quiet zone on both sides.
     */
    static ImageRow row(boolean[] modules, int quiet) {
        ImageRow row = new ImageRow(modules.length + 2 * quiet);
        for (int i = 0; i < modules.length; i++) {
            if (modules[i]) {
                row.set(quiet + i);
            }
        }
        return row;
    }

    // Bars and spaces of width 1 (narrow) or wide for each set bit of the patterns, first element highest.
    static boolean[] narrowWide(int[] patterns, int elements, int wide) {
        List<Boolean> out = new ArrayList<>();
        for (int pattern : patterns) {
            for (int i = elements - 1; i >= 0; i--) {
                // Elements alternate bar and space starting with a bar. Pattern 148 with 9
                // elements is binary 010010100, so its widths are n w n n w n w n n, which is
                // 1+3+1+1+3+1+3+1+1 = 15 modules with wide 3.
                boolean bar = (elements - 1 - i) % 2 == 0;
                for (int w = ((pattern >> i) & 1) == 1 ? wide : 1; w > 0; w--) {
                    out.add(bar);
                }
            }
            // Each character is followed by one narrow space, the gap between characters.
            out.add(false);
        }
        boolean[] modules = new boolean[out.size()];
        for (int i = 0; i < modules.length; i++) {
            modules[i] = out.get(i);
        }
        return modules;
    }

    @Test
    public void code39RowStopsAtTheHiddenAlphabet() throws Exception {
        int letterA = Code39Reader.codeTable[10];
        // The row holds start, 'A' and stop, each 16 modules including its gap, inside 20 quiet
        // modules on each side.
        ImageRow row = row(narrowWide(new int[]{148, letterA, 148}, 9, 3), 20);
        try {
            new Code39Reader().decodeRow(7, row, null);
            fail();
        } catch (StringIndexOutOfBoundsException e) {
            // The pattern of 'A' was found at index 10 of the table; its letter is in a hidden string.
            assertTrue(e.getMessage(), e.getMessage().contains("10"));
        }
        try {
            // With start and stop directly adjacent there is no data, so the reader reports
            // nothing found instead of reaching the character lookup.
            new Code39Reader().decodeRow(7, row(narrowWide(new int[]{148, 148}, 9, 3), 20), null);
            fail();
        } catch (NotFoundException expected) {
            // start and stop without data
        }
        try {
            new Code39Reader(true).decodeRow(7, row(narrowWide(new int[]{148, 148}, 9, 3), 20), null);
            fail();
        } catch (NotFoundException expected) {
            // nor with a check character expected
        }
    }

    @Test
    public void codabarRowStopsAtTheHiddenAlphabet() throws Exception {
        int[] p = CodaBarReader.CODE_PATTERNS;
        // Seven elements per Codabar character; the row holds p[16], then two data patterns, then
        // p[17] as start and stop.
        ImageRow row = row(narrowWide(new int[]{p[16], p[1], p[2], p[17]}, 7, 3), 20);
        try {
            new CodaBarReader().decodeRow(3, row, null);
            fail();
        } catch (ArrayIndexOutOfBoundsException e) {
            // Start character 'A' is the 17th pattern; the character list is a hidden string.
            assertTrue(e.getMessage(), e.getMessage().contains("16"));
        }
    }

    @Test
    public void multiFormatRowReaderReadsWrittenRows() throws Exception {
        // A height of 1 gives a single row that rowOf can read at y = 0.
        BitMatrix ean = new EAN13Writer().encode("400638133393", BarcodeFormat.EAN_13, 0, 1, null);
        ReadResult result = new MultiFormatRowReader(null).decodeRow(0, row(rowOf(ean), 0), null);
        // The reader appends the EAN-13 check digit to the 12 given digits: the weighted sum
        // 4+0+0+18+3+24+1+9+3+9+9+9 = 89 leaves 1 to reach 90.
        assertEquals("4006381333931", result.text());
        assertEquals(BarcodeFormat.EAN_13, result.format());
        BitMatrix itf = new ItfWriter().encode("123456", BarcodeFormat.ITF, 0, 1, null);
        ImageRow itfRow = row(rowOf(itf), 0);
        try {
            new MultiFormatRowReader(null).decodeRow(0, itfRow, null);
            fail();
        } catch (ArrayIndexOutOfBoundsException e) {
            // With every reader on, the Codabar reader takes the row and stops at its hidden character list.
        }
        // The same ITF row reads correctly once the hint map names only ITF under
        // ReaderHintType.b, and the same map is passed to both the constructor and decodeRow.
        Map<ReaderHintType, Object> hints = Collections.singletonMap(ReaderHintType.b, Collections.singletonList(BarcodeFormat.ITF));
        assertEquals("123456", new MultiFormatRowReader(hints).decodeRow(0, itfRow, hints).text());
    }

    static boolean[] rowOf(BitMatrix matrix) {
        boolean[] modules = new boolean[matrix.getWidth()];
        for (int i = 0; i < modules.length; i++) {
            modules[i] = matrix.get(i, 0);
        }
        return modules;
    }

    @Test
    public void ean5AddOnIsReadAndChecked() throws Exception {
        // "52495": check digit 1 gives parity GLGLL; digits are joined by 01.
        int[][] lg = UpcEanDigits.L_AND_G_PATTERNS;
        String digits = "52495";
        boolean[] even = {true, false, true, false, false};
        List<Boolean> bits = new ArrayList<>();
        for (char c : "1011".toCharArray()) {
            bits.add(c == '1');
        }
        for (int i = 0; i < 5; i++) {
            // G patterns are looked up 10 entries after the L patterns, so digit d in G parity
            // uses lg[d + 10]. The check digit is (5+4+5) * 3 + (2+9) * 9 = 141, whose last digit
            // is 1.
            int[] widths = lg[digits.charAt(i) - '0' + (even[i] ? 10 : 0)];
            boolean bar = false;
            for (int w : widths) {
                for (int k = 0; k < w; k++) {
                    bits.add(bar);
                }
                bar = !bar;
            }
            // The separator 01 goes between digits only, so the last digit fills the final 7
            // modules.
            if (i < 4) {
                bits.add(false);
                bits.add(true);
            }
        }
        boolean[] modules = new boolean[bits.size()];
        for (int i = 0; i < modules.length; i++) {
            modules[i] = bits.get(i);
        }
        // With 10 quiet modules, the 4-module start guard spans 10 to 14, which is the range
        // handed to decodeRow.
        ReadResult result = new Ean5ExtensionReader().decodeRow(5, row(modules, 10), new int[]{10, 14});
        assertEquals("52495", result.text());
        assertEquals(BarcodeFormat.UPC_EAN_EXTENSION, result.format());
        try {
            // The flipped module, seventh from the end, lies in the last digit.
            modules[modules.length - 7] = !modules[modules.length - 7];
            new Ean5ExtensionReader().decodeRow(5, row(modules, 10), new int[]{10, 14});
            fail();
        } catch (com.huawei.hms.scankit.aiscan.common.CodeNotFoundException expected) {
            // a digit changed: the parity no longer fits the check digit
        }
    }

    @Test
    public void qrCodeIsLocatedAndRead() throws Exception {
        BitMatrix qr = new BarcodeEncoder().encode("scan kit", BarcodeFormat.QR_CODE, 0, 0, null);
        ReadResult result = new QrCodeReader().decode(image(qr, false), null);
        assertEquals("scan kit", result.text());
        assertEquals(BarcodeFormat.QR_CODE, result.format());
        // three finder points (and the corners added after them)
        assertEquals(7, result.points().length);
    }

    @Test
    public void aztecIsReadAlsoMirrored() throws Exception {
        BitMatrix aztec = new AztecWriter().encode("aztec 123", BarcodeFormat.AZTEC, 0, 0, null);
        assertEquals("aztec 123", new MultiBarcodeReader().decode(image(aztec, false), null).getText());
        RawScanResult mirrored = new MultiBarcodeReader().decode(image(aztec, true), null);
        assertEquals("aztec 123", mirrored.getText());
        assertEquals(BarcodeFormat.AZTEC, mirrored.getFormat());
    }

    @Test
    public void pdf417IsRead() throws Exception {
        // The symbol is written by the ZXing library's PDF417 writer, so the reader is checked
        // against a writer from outside this package.
        BitMatrix pdf = new com.google.zxing.pdf417.PDF417Writer().encode("PDF 417 text",
                com.google.zxing.BarcodeFormat.PDF_417, 0, 0);
        RawScanResult result = new Pdf417Reader().decode(image(pdf, false), null);
        assertEquals("PDF 417 text", result.getText());
        assertEquals(8, result.getResultPoints().length);
    }

    @Test
    public void reedSolomonCorrectsErrorsAndErasures() throws Exception {
        ModulusGF field = ModulusGF.PDF417;
        ModulusPoly generator = field.getOne();
        for (int i = 1; i <= 8; i++) {
            // The generator is the product of (x - a^i) for i from 1 to 8, giving 8 check
            // codewords; subtract(0, v) forms the negation of v in the field.
            generator = generator.multiply(new ModulusPoly(field, new int[]{1, field.subtract(0, field.exp(i))}));
        }
        ModulusPoly message = new ModulusPoly(field, new int[]{5, 453, 178, 121, 239, 452, 327});
        ModulusPoly codeword = message.multiply(generator);
        // A degree-6 message times a degree-8 generator has degree 14, so the received array holds
        // 15 codewords, highest coefficient first.
        int[] received = new int[codeword.getDegree() + 1];
        for (int i = 0; i < received.length; i++) {
            received[i] = codeword.getCoefficient(codeword.getDegree() - i);
        }
        int[] sent = received.clone();
        // An unchanged codeword needs no corrections, so decode returns 0.
        assertEquals(0, new Pdf417ErrorCorrection().decode(received, 8, null));
        received[2] = 900;
        received[9] = 0;
        // Each unknown error costs two check codewords, so 2 errors use 4 of the 8. decode returns
        // the number corrected and repairs the array in place.
        assertEquals(2, new Pdf417ErrorCorrection().decode(received, 8, null));
        assertArrayEquals(sent, received);
        received[0] = 1;
        received[4] = 2;
        received[6] = 3;
        received[11] = 4;
        // Positions 0 and 4 are given as erasures and cost one check codeword each, while 11 and 6
        // are unknown errors costing two each: 2 + 4 = 6, which is within 8.
        assertEquals(4, new Pdf417ErrorCorrection().decode(received, 8, new int[]{0, 4}));
        assertArrayEquals(sent, received);
        // These 5 new errors would need 10 check codewords, more than the 8 available, and the
        // array still equals sent from the previous step.
        received[1] = 7;
        received[3] = 7;
        received[5] = 7;
        received[7] = 7;
        received[10] = 7;
        try {
            new Pdf417ErrorCorrection().decode(received, 8, null);
            fail();
        } catch (com.huawei.hms.scankit.aiscan.common.CodeNotFoundException expected) {
            // five errors are more than eight check codewords can correct
        }
    }

    @Test
    public void qrCodewordsAreSplitIntoBlocks() {
        // Version 5 at level Q: 2 blocks of 15 data codewords and 2 of 16, 18 check codewords each.
        byte[] raw = new byte[134];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = (byte) i;
        }
        DataBlock[] blocks = DataBlock.split(raw, new BlockTable(5), ErrorLevel.c);
        assertEquals(4, blocks.length);
        assertEquals(15, blocks[0].getNumCodewords());
        assertEquals(16, blocks[3].getNumCodewords());
        // Data codewords are interleaved one from each block per round. Round 14 of block 0 is
        // therefore raw[14 * 4] = 56, and block 0's check codewords start right after its 15 data
        // codewords, at raw[62].
        assertEquals(56, blocks[0].getData()[14]);
        assertEquals(62, blocks[0].getData()[15]);
        // After 15 full rounds (60 codewords), only blocks 2 and 3 take a 16th, raw[60] and
        // raw[61], so the check codewords begin at raw[62].
        assertEquals(61, blocks[3].getData()[15]);
        assertEquals(65, blocks[3].getData()[16]);
        // Block 3's last check codeword is raw[62 + 17 * 4 + 3] = raw[133], the last byte of the
        // input.
        assertEquals((byte) 133, blocks[3].getData()[33]);
        try {
            DataBlock.split(new byte[133], new BlockTable(5), ErrorLevel.c);
            fail();
        } catch (IllegalArgumentException expected) {
            // one codeword short
        }
    }
}
