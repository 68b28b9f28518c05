/*
 * Turns scan text that matches a link pattern into an HmsScan of URL form. parse matches the text
 * against linkPattern, splits the first captured group into parameters, and uses findParam to pick
 * the theme and link values by prefix. It may rewrite the link when it matches urlPattern, then
 * wraps both values in a LinkUrl. Empty text, a failed match or an empty link value all make parse
 * return null.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResultWrapper;
import com.huawei.hms.scankit.aiscan.common.RawScanResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlParser extends ResultParser {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so letter case in the scanned text does not affect
     * matching.
     */
    private static final Pattern linkPattern = Pattern.compile(H299b8be0._se_v1("").intern(), 2);
    private static final Pattern urlPattern = Pattern.compile(H299b8be0._se_v1("").intern(), 2);

    /**
     * The first parameter starting with the prefix wins, and its remainder is decoded; when none
     * matches, the empty string is returned, so a missing theme stays empty while a missing link
     * fails the length check in parse.
     */
    private static String findParam(String[] params, String prefix) {
        for (String param : params) {
            if (param.startsWith(prefix)) {
                return ResultParser.decodeValue(param.substring(prefix.length()));
            }
        }
        return "";
    }

    @Override
    public HmsScan parse(RawScanResult result) {
        String text = ResultParser.getResultText(result);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = linkPattern.matcher(text);
        // matches() requires the whole text to fit the pattern, not just a part of it.
        if (!matcher.matches()) {
            return null;
        }
        String[] params = matcher.group(1).split(H299b8be0._se_v1("").intern());
        String theme = findParam(params, H299b8be0._se_v1("").intern());
        String linkValue = ResultParser.cleanText(findParam(params, H299b8be0._se_v1("").intern()));
        if (linkValue.length() == 0) {
            return null;
        }
        Matcher matcher2 = urlPattern.matcher(linkValue);
        if (matcher2.matches()) {
            // Keeps the first four characters of the link, inserts a fixed separator and appends
            // urlPattern's first captured group.
            linkValue = linkValue.substring(0, 4) + H299b8be0._se_v1("").intern() + matcher2.group(1);
        }
        // The raw scan text is kept as the original value, while the possibly rewritten link
        // becomes the parsed value.
        return new HmsScan(result.getText(), ResultParser.toScanType(result.getFormat()), linkValue, HmsScan.URL_FORM, result.getRawBytes(), ResultParser.toCornerPoints(result.getResultPoints()), null, new ParsedResultWrapper(new HmsScan.LinkUrl(theme, linkValue)));
    }
}
