/*
 * Turns scanned text matching a case-insensitive pattern into an SMS result. After a fixed
 * six-character prefix, the text before the first colon is the address and the rest is the message
 * body.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;

import com.huawei.hms.scankit.ParsedResultWrapper;
import com.huawei.hms.scankit.aiscan.common.RawScanResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

    public final class SmsResultParser extends ResultParser {
        /**
         * Flag 2 is Pattern.CASE_INSENSITIVE.
         */
        private static final Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern(), 2);

        @Override
        public HmsScan parse(RawScanResult rawResult) {
            String content = ResultParser.getResultText(rawResult);

            if (TextUtils.isEmpty(content)) {
                return null;
            }
            Matcher matcher = pattern.matcher(content);

            if (!matcher.matches()) {
                return null;
            }
            // Drops the first six characters, which precede the address.
            content = content.substring(6);

            String address = "";
            String body = "";
            // For example, a remainder of "123:hi" gives address "123" and body "hi". With no
            // colon, the whole remainder is the address and the body stays empty.
            int htmlContentEnd = content.indexOf(':');
            if (htmlContentEnd >= 0) {
                address = content.substring(0, htmlContentEnd);
                body = content.substring(htmlContentEnd + 1);
            } else {
                address = content;
            }
            content = address;
            // The display text joins address and body with a separator only when the body is
            // non-empty.
            if (!body.isEmpty()) {
                content = address + StringDecoder._se_v1("").intern() + body;
            }

            // The constructor takes the body first and the address second.
            HmsScan.SmsContent smsContent = new HmsScan.SmsContent(body, address);
            return new HmsScan(rawResult.getText(), ResultParser.toScanType(rawResult.getFormat()), content, HmsScan.SMS_FORM, rawResult.getRawBytes(),
                ResultParser.toCornerPoints(rawResult.getResultPoints()), null, new ParsedResultWrapper(smsContent));
        }
    }
