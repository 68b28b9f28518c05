/*
 * Turns the text of a scan result into an HmsScan that holds contact details. parse matches the
 * whole text against one shared precompiled pattern and splits its first capture group into
 * fields. findField then reads each contact attribute by its prefix. The build helpers turn the
 * non-empty values into the HmsScan name, phone, email and address structures. Empty or
 * non-matching text yields null instead of a result.
 */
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
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so the overall match ignores letter case. It is compiled
     * once and shared by every parse call.
     */
    private static final Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern(), 2);

    /**
     * Starts from a PeopleName whose seven components are all empty strings and overwrites only
     * the given, family and full name. The other components stay "" rather than null.
     */
    private static HmsScan.PeopleName buildName(String givenName, String familyName, String fullName) {
        HmsScan.PeopleName peopleName = new HmsScan.PeopleName("", "", "", "", "", "", "");
        peopleName.givenName = givenName;
        peopleName.familyName = familyName;
        peopleName.fullName = fullName;
        return peopleName;
    }

    /**
     * A null or empty address gives a zero-length array, never null. Otherwise the result is one
     * entry with the address as its only line, typed OTHER_USE_TYPE.
     */
    private static HmsScan.AddressInfo[] buildAddresses(String address) {
        return (address == null || address.isEmpty()) ? new HmsScan.AddressInfo[0] : new HmsScan.AddressInfo[]{new HmsScan.AddressInfo(new String[]{address}, HmsScan.AddressInfo.OTHER_USE_TYPE)};
    }

    /**
     * Follows the same rule as buildAddresses: a non-empty email becomes one OTHER_USE_TYPE entry
     * whose other two text fields are empty.
     */
    private static HmsScan.EmailContent[] buildEmails(String email) {
        return (email == null || email.isEmpty()) ? new HmsScan.EmailContent[0] : new HmsScan.EmailContent[]{new HmsScan.EmailContent(email, "", "", HmsScan.EmailContent.OTHER_USE_TYPE)};
    }

    // Arguments: office number, fax number, cellphone number.
    private static HmsScan.TelPhoneNumber[] buildPhoneNumbers(String officeNumber, String faxNumber, String cellphoneNumber) {
        // This typed zero-length array lets the raw ArrayList's toArray return a TelPhoneNumber[]
        // for the cast below.
        HmsScan.TelPhoneNumber[] telPhoneNumberArr = new HmsScan.TelPhoneNumber[0];
        ArrayList arrayList = new ArrayList(3);
        // Entries keep the order office, fax, cellphone, and each empty value is dropped. For
        // example, office "123", empty fax and cellphone "456" give the two-element array [office
        // 123, cellphone 456].
        if (officeNumber != null && !officeNumber.isEmpty()) {
            arrayList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OFFICE_USE_TYPE, officeNumber));
        }
        if (faxNumber != null && !faxNumber.isEmpty()) {
            arrayList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.FAX_USE_TYPE, faxNumber));
        }
        if (cellphoneNumber != null && !cellphoneNumber.isEmpty()) {
            arrayList.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.CELLPHONE_NUMBER_USE_TYPE, cellphoneNumber));
        }
        return (HmsScan.TelPhoneNumber[]) arrayList.toArray(telPhoneNumberArr);
    }

    // Value of the first field starting with the given prefix, or "" if there is none.
    private static String findField(String[] fields, String prefix) {
        // Fields are scanned in order, so the first match wins when a prefix repeats. Unlike the
        // pattern, startsWith is case-sensitive. The text after the prefix goes through
        // decodeValue before it is returned.
        int length = fields.length;
        for (int i = 0; i < length; i++) {
            String field = fields[i];
            if (field.startsWith(prefix)) {
                return ResultParser.decodeValue(field.substring(prefix.length()));
            }
        }
        return "";
    }

    @Override // com.huawei.hms.scankit.support.ResultParser
    public HmsScan parse(RawScanResult rawScanResult) {
        String text = ResultParser.getResultText(rawScanResult);
        // Null or empty text produces no contact result at all.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = pattern.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        // Only capture group 1 is split into fields; text outside that group is ignored.
        String[] fields = matcher.group(1).split(StringDecoder._se_v1("").intern());
        String givenName = findField(fields, StringDecoder._se_v1("").intern());
        String familyName = findField(fields, StringDecoder._se_v1("").intern());
        // The joined name is trimmed so that leading or trailing whitespace left by the join, for
        // example when one part is empty, is removed.
        String fullName = (givenName + StringDecoder._se_v1("").intern() + familyName).trim();
        String company = findField(fields, StringDecoder._se_v1("").intern());
        String title = findField(fields, StringDecoder._se_v1("").intern());
        String address = findField(fields, StringDecoder._se_v1("").intern());
        String officeNumber = findField(fields, StringDecoder._se_v1("").intern());
        String cellphoneNumber = findField(fields, StringDecoder._se_v1("").intern());
        String faxNumber = findField(fields, StringDecoder._se_v1("").intern());
        String email = findField(fields, StringDecoder._se_v1("").intern());
        // The full name is also the display value of the HmsScan. The original text, raw bytes and
        // converted corner points are carried over, and no extra string entries are given.
        return new HmsScan(rawScanResult.getText(), ResultParser.toScanType(rawScanResult.getFormat()), fullName, HmsScan.CONTACT_DETAIL_FORM, rawScanResult.getRawBytes(), ResultParser.toCornerPoints(rawScanResult.getResultPoints()), null, new ParsedResultWrapper(new HmsScan.ContactDetail(buildName(givenName, familyName, fullName), company, title, buildPhoneNumbers(officeNumber, faxNumber, cellphoneNumber), buildEmails(email), buildAddresses(address), new String[0], null)));
    }
}
