/*
 * Turns a decoded scan whose entire text matches the phone pattern into an HmsScan of phone-number
 * form. Capture group 1 of the pattern is the number, used both as the shown result and in the
 * parsed TelPhoneNumber; any other text returns null so another parser can try.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResultWrapper;
import com.huawei.hms.scankit.aiscan.common.RawScanResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TelPhoneParser extends ResultParser {
    private static final Pattern telPattern = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(RawScanResult rawScanResult) {
        String text = getResultText(rawScanResult);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = telPattern.matcher(text);
        // matches() requires the whole text to fit the pattern, not just a prefix.
        if (!matcher.matches()) {
            return null;
        }
        String group = matcher.group(1);
        // The number's use type is always OTHER_USE_TYPE.
        HmsScan.TelPhoneNumber telPhoneNumber = new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OTHER_USE_TYPE, group);
        return new HmsScan(rawScanResult.getText(), toScanType(rawScanResult.getFormat()), group, HmsScan.TEL_PHONE_NUMBER_FORM, rawScanResult.getRawBytes(), toCornerPoints(rawScanResult.getResultPoints()), null, new ParsedResultWrapper(telPhoneNumber));
    }
}
