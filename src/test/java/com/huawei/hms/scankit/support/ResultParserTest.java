/*
 * Feeds the parsers hand-built scan results and checks what they produce. The text parsers return
 * null for every sample. Two pattern-based parsers throw when asked for a capture group.
 * Ean13Decoder turns an EAN-13 result into an ISBN scan, copying its text, bytes and corner
 * points, and refuses a wrong format or a short text. The helpers qr and row wrap text as a
 * QR-format RawScanResult and ReadResult respectively, each with one point and no bytes.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.graphics.Point;

import com.google.zxing.ResultPoint;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.RawScanResult;
import com.huawei.hms.scankit.aiscan.common.ReadResult;
import com.huawei.hms.scankit.aiscan.common.ImagePoint;
import com.huawei.hms.scankit.p.VCardParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Every pattern of the parsers is a hidden string: "" matches only empty text.
@RunWith(RobolectricTestRunner.class)
public class ResultParserTest {
    private static RawScanResult qr(String text) {
        return new RawScanResult(text, null, new ResultPoint[]{new ResultPoint(1, 2)}, BarcodeFormat.QR_CODE);
    }

    private static ReadResult row(String text) {
        return new ReadResult(text, null, new ImagePoint[]{new ImagePoint(3, 4)}, BarcodeFormat.QR_CODE);
    }

    @Test
    public void textParsersFindNoForm() {
        // The samples cover the contact, SMS, phone, bookmark and URL forms, plus empty text.
        String[] texts = {"MECARD:N:Doe,John;TEL:123;;", "SMSTO:123:hi", "tel:+123", "MEBKM:URL:a.org;;",
            "http://a.org", ""};
        ResultParser[] parsers = {new ContactParser(), new SmsResultParser(), new TelPhoneParser(), new UrlParser(),
            new UrlParser2()};
        for (ResultParser parser : parsers) {
            for (String text : texts) {
                // The message names both the parser and the text, so a failure shows which pair
                // broke.
                assertNull(parser.getClass().getSimpleName() + " " + text, parser.parse(qr(text)));
            }
        }
        // These two parsers take a ReadResult rather than a RawScanResult.
        assertNull(new UrlResultParser().parse(row("http://a.org")));
        assertNull(new LocationResultParser().parse(row("geo:1.5,2.5")));
    }

    @Test
    public void patternsThatMatchStopAtTheirMissingGroups() {
        try {
            // The vCard field pattern "" matches everywhere, but has no group for the parameters.
            new VCardParser().parse(row("BEGIN:VCARD\nN:Doe;John\nEND:VCARD"));
            fail();
        } catch (IndexOutOfBoundsException expected) {
            // no group 1
        }
        try {
            // Even empty text matches here and reaches the group lookup.
            new LocationResultParser().parse(row(""));
            fail();
        } catch (IndexOutOfBoundsException expected) {
            // no group 1
        }
    }

    @Test
    public void ean13IsAnIsbnScan() {
        // A 13-digit text with the 978 prefix, two bytes, and two corner points 100 units apart.
        RawScanResult ean = new RawScanResult("9780306406157", new byte[]{9, 7},
            new ResultPoint[]{new ResultPoint(10, 20), new ResultPoint(110, 20)}, BarcodeFormat.EAN_13);
        HmsScan scan = new Ean13Decoder().parse(ean);
        assertEquals(HmsScan.ISBN_NUMBER_FORM, scan.scanTypeForm);
        assertEquals(HmsScanBase.EAN13_SCAN_TYPE, scan.scanType);
        assertEquals("9780306406157", scan.originalValue);
        assertEquals("9780306406157", scan.showResult);
        assertArrayEquals(new byte[]{9, 7}, scan.originalBytes);
        // The float result points become integer Points, for example (10.0, 20.0) becomes (10,
        // 20).
        assertArrayEquals(new Point[]{new Point(10, 20), new Point(110, 20)}, scan.cornerPoints);
        // The same digits in QR format give null, so the decoder checks the barcode format.
        assertNull(new Ean13Decoder().parse(qr("9780306406157")));
        // An eight-digit EAN-13 text with no points is also refused.
        assertNull(new Ean13Decoder().parse(new RawScanResult("97803064", null, null, BarcodeFormat.EAN_13)));
    }
}
