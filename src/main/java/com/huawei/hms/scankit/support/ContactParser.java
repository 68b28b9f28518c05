package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResultWrapper;
import com.huawei.hms.scankit.aiscan.common.RawScanResult;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactParser extends ResultParser {
    private static final Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern(), 2);

    private static HmsScan.PeopleName buildName(String str, String str2, String str3) {
        HmsScan.PeopleName peopleName = new HmsScan.PeopleName("", "", "", "", "", "", "");
        peopleName.givenName = str;
        peopleName.familyName = str2;
        peopleName.fullName = str3;
        return peopleName;
    }

    private static HmsScan.AddressInfo[] buildAddresses(String str) {
        return (str == null || str.isEmpty()) ? new HmsScan.AddressInfo[0] : new HmsScan.AddressInfo[]{new HmsScan.AddressInfo(new String[]{str}, HmsScan.AddressInfo.OTHER_USE_TYPE)};
    }

    private static HmsScan.EmailContent[] buildEmails(String str) {
        return (str == null || str.isEmpty()) ? new HmsScan.EmailContent[0] : new HmsScan.EmailContent[]{new HmsScan.EmailContent(str, "", "", HmsScan.EmailContent.OTHER_USE_TYPE)};
    }

    // Arguments: office number, fax number, cellphone number.
    private static HmsScan.TelPhoneNumber[] buildPhoneNumbers(String str, String str2, String str3) {
        HmsScan.TelPhoneNumber[] telPhoneNumberArr = new HmsScan.TelPhoneNumber[0];
        ArrayList arrayList = new ArrayList(3);
        if (str != null && !str.isEmpty()) {
            arrayList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OFFICE_USE_TYPE, str));
        }
        if (str2 != null && !str2.isEmpty()) {
            arrayList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.FAX_USE_TYPE, str2));
        }
        if (str3 != null && !str3.isEmpty()) {
            arrayList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.CELLPHONE_NUMBER_USE_TYPE, str3));
        }
        return (HmsScan.TelPhoneNumber[]) arrayList.toArray(telPhoneNumberArr);
    }

    // Value of the first field starting with the given prefix, or "" if there is none.
    private static String findField(String[] strArr, String str) {
        int length = strArr.length;
        for (int i = 0; i < length; i++) {
            String str2 = strArr[i];
            if (str2.startsWith(str)) {
                return ResultParser.decodeValue(str2.substring(str.length()));
            }
        }
        return "";
    }

    @Override // com.huawei.hms.scankit.support.ResultParser
    public HmsScan parse(RawScanResult rawScanResult) {
        String text = ResultParser.getResultText(rawScanResult);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = pattern.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        String[] split = matcher.group(1).split(StringDecoder._se_v1("").intern());
        String findField = findField(split, StringDecoder._se_v1("").intern());
        String findField2 = findField(split, StringDecoder._se_v1("").intern());
        String trim = (findField + StringDecoder._se_v1("").intern() + findField2).trim();
        String findField3 = findField(split, StringDecoder._se_v1("").intern());
        String findField4 = findField(split, StringDecoder._se_v1("").intern());
        String findField5 = findField(split, StringDecoder._se_v1("").intern());
        String findField6 = findField(split, StringDecoder._se_v1("").intern());
        String findField7 = findField(split, StringDecoder._se_v1("").intern());
        String findField8 = findField(split, StringDecoder._se_v1("").intern());
        String findField9 = findField(split, StringDecoder._se_v1("").intern());
        return new HmsScan(rawScanResult.getText(), ResultParser.toScanType(rawScanResult.getFormat()), trim, HmsScan.CONTACT_DETAIL_FORM, rawScanResult.getRawBytes(), ResultParser.toCornerPoints(rawScanResult.getResultPoints()), null, new ParsedResultWrapper(new HmsScan.ContactDetail(buildName(findField, findField2, trim), findField3, findField4, buildPhoneNumbers(findField6, findField8, findField7), buildEmails(findField9), buildAddresses(findField5), new String[0], null)));
    }
}
