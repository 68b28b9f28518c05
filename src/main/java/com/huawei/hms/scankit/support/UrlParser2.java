/*
 * Turns a scan whose whole text matches the scheme pattern into an HmsScan of URL form. It drops
 * the first four characters, optionally rebuilds the remainder from the link pattern's first
 * group, and cleans the result for display; text that fails the scheme test returns null.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResultWrapper;
import com.huawei.hms.scankit.aiscan.common.RawScanResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlParser2 extends ResultParser {
    private static final Pattern schemePattern = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);

    private static final Pattern linkPattern = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(RawScanResult rawScanResult) {
        String text = getResultText(rawScanResult);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        boolean matches = schemePattern.matcher(text).matches();
        if (!matches) {
            return null;
        }
        // Drops the first four characters of the text; the scheme check above has already passed.
        String substring = text.substring(4);
        Matcher matcher = linkPattern.matcher(substring);
        if (matcher.matches()) {
            // On a link match, the remainder's first four characters are kept, followed by a fixed
            // separator and capture group 1; without a match, the remainder is used unchanged.
            substring = substring.substring(0, 4) + StringDecoder._se_v1("").intern() + matcher.group(1);
        }
        String showResult = cleanText(substring);
        // Both LinkUrl fields are empty strings; only showResult carries the cleaned link.
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl("", "");
        return new HmsScan(rawScanResult.getText(), toScanType(rawScanResult.getFormat()), showResult, HmsScan.URL_FORM, rawScanResult.getRawBytes(), toCornerPoints(rawScanResult.getResultPoints()), null, new ParsedResultWrapper(linkUrl));
    }
}
