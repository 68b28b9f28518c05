/*
 * Accepts scan text that is non-empty and wholly matches a case-insensitive URL pattern, returning
 * a URL-form HmsScan. Any other input returns null.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResultWrapper;
import com.huawei.hms.scankit.aiscan.common.ReadResult;
import com.huawei.hms.scankit.p.ContentParser;

import java.util.regex.Pattern;

public final class UrlResultParser extends ContentParser {
    private static final Pattern URL_PATTERN = Pattern.compile(H299b8be0._se_v1("").intern(), 2);

    @Override
    public HmsScan parse(ReadResult rawScanResult) {
        String text = ContentParser.getResultText(rawScanResult);
        // Empty or null text returns before the regex runs.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        if (!URL_PATTERN.matcher(text).matches()) {
            return null;
        }
        // Both LinkUrl fields are left empty; the matched text is carried only in the HmsScan
        // value arguments.
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl("", "");
        return new HmsScan(rawScanResult.text(), ContentParser.toScanType(rawScanResult.format()), text, HmsScan.URL_FORM, rawScanResult.rawBytes(), ContentParser.toCornerPoints(rawScanResult.points()), null, new ParsedResultWrapper(linkUrl));
    }
}
