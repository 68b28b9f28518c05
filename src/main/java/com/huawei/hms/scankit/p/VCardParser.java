/*
 * Parses vCard-style text into an HmsScan contact. parse checks a fixed prefix, appends a fixed
 * suffix, and pulls each property with matchFields, which finds every property line for a prefix.
 * matchFields follows folded and soft-broken lines and decodes quoted-printable values, returning
 * each value followed by its raw parameters. toTypes and toValues flatten those lists into
 * parallel arrays, and the toPhoneNumbers, toEmails and toAddresses helpers pair them into typed
 * HmsScan entries. The name is split into parts by toPeopleName, and a display name is built by
 * formatName when no full-name property is present.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedResultWrapper;
import com.huawei.hms.scankit.aiscan.common.ReadResult;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class VCardParser extends ContentParser {
    /**
     * The four patterns are compiled once in the static block at the end of the class and shared
     * by every parse.
     */
    private static final Pattern REMOVED_CHARS;
    private static final Pattern KEY_VALUE_SEPARATOR;
    private static final Pattern PARAMETER_SEPARATOR;
    private static final Pattern NORMALIZED_CHARS;

    /**
     * Splits the structured name into family, given, middle, prefix and suffix parts in that
     * order. Missing parts stay "" and parts beyond the fifth are dropped. A null fullName leaves
     * the full name as "".
     */
    private static HmsScan.PeopleName toPeopleName(String nameField, String fullName) {
        HmsScan.PeopleName peopleName = new HmsScan.PeopleName("", "", "", "", "", "", "");
        if (nameField != null) {
            String[] parts = nameField.split(StringDecoder._se_v1("").intern());
            if (parts.length > 0) {
                peopleName.familyName = parts[0];
            }

            if (parts.length > 1) {
                peopleName.givenName = parts[1];
            }

            if (parts.length > 2) {
                peopleName.middleName = parts[2];
            }

            if (parts.length > 3) {
                peopleName.namePrefix = parts[3];
            }

            if (parts.length > 4) {
                peopleName.nameSuffix = parts[4];
            }
        }

        if (fullName != null) {
            peopleName.fullName = fullName;
        }

        return peopleName;
    }

    // Decodes "=XX" hex escapes into bytes of the given charset; line breaks are skipped.
    private static String decodeQuotedPrintable(CharSequence value, String charset) {
        // Bytes from escapes build up in pending so that a multi-byte character spread over
        // several escapes, such as two consecutive UTF-8 escapes, decodes as one character.
        // Pending bytes are flushed before each literal character and once at the end.
        int length = value.length();
        StringBuilder result = new StringBuilder(length);
        ByteArrayOutputStream pending = new ByteArrayOutputStream();

        for(int index = 0; index < length; ++index) {
            char current = value.charAt(index);
            switch(current) {
                case '\n':
                case '\r':
                    break;
                case '=':
                    // An '=' among the last two characters, or one followed by a line break (a
                    // soft break), is dropped; the break characters are then skipped by the case
                    // above. An escape with a non-hex digit consumes both characters but writes
                    // nothing.
                    if (index < length - 2) {
                        char first = value.charAt(index + 1);
                        if (first != '\r' && first != '\n') {
                            index += 2;
                            char second = value.charAt(index);
                            int high = ContentParser.hexDigitValue(first);
                            int low = ContentParser.hexDigitValue(second);
                            if (high >= 0 && low >= 0) {
                                pending.write((high << 4) + low);
                            }
                        }
                    }
                    break;
                default:
                    appendPendingBytes(pending, charset, result);
                    result.append(current);
            }
        }

        appendPendingBytes(pending, charset, result);
        return result.toString();
    }

    /**
     * Returns null, not an empty list, when no property matches. Each entry is a list whose
     * element 0 is the decoded value and whose remaining elements are the raw parameters from
     * match group 1, in order. trim trims the raw value, and normalize applies NORMALIZED_CHARS
     * with a fixed replacement and trims again.
     */
    public static List<List<String>> matchFields(CharSequence prefix, String rawText, boolean trim, boolean normalize) {
        List<List<String>> matches = null;
        int index = 0;
        int length = rawText.length();

        while (index < length) {
            Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern() + prefix + StringDecoder._se_v1("").intern());
            Matcher matcher = pattern.matcher(rawText);
            if (index > 0) {
                // After the first pass, index is one past the previous value's line break;
                // stepping back one lets the next search begin on that break character.
                --index;
            }

            if (!matcher.find(index)) {
                break;
            }

            int matchEnd = matcher.end(0);
            String parameters = matcher.group(1);
            List<String> metadata = null;
            boolean quotedPrintable = false;
            String charset = null;
            if (parameters != null) {
                // Every parameter is kept verbatim in the metadata. Key=value pairs are split at
                // the first separator only. One fixed key and value pair turns on quoted-printable
                // decoding, and another fixed key supplies the charset.
                for (String parameter : PARAMETER_SEPARATOR.split(parameters)) {
                    if (metadata == null) {
                        metadata = new ArrayList<>(1);
                    }

                    metadata.add(parameter);
                    String[] keyValue = KEY_VALUE_SEPARATOR.split(parameter, 2);
                    if (keyValue.length > 1) {
                        String key = keyValue[0];
                        String keyValueValue = keyValue[1];
                        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(key) && StringDecoder._se_v1("").intern().equalsIgnoreCase(keyValueValue)) {
                            quotedPrintable = true;
                        } else if (StringDecoder._se_v1("").intern().equalsIgnoreCase(key)) {
                            charset = keyValueValue;
                        } else {
                            StringDecoder._se_v1("").intern().equalsIgnoreCase(key);
                        }
                    }
                }
            }

            // Find the end of the value, following folded lines and soft line breaks.
            int lineEnd = matchEnd;
            while (true) {
                // 10 is '\n'. A break followed by a space or tab is a folded continuation and is
                // skipped over. For quoted-printable values, an '=' just before the break, or two
                // characters before it as in "=\r\n", marks a soft break, so the search continues
                // past it.
                lineEnd = rawText.indexOf(10, lineEnd);
                if (lineEnd < 0) {
                    break;
                }

                if (lineEnd < rawText.length() - 1 && (rawText.charAt(lineEnd + 1) == ' ' || rawText.charAt(lineEnd + 1) == '\t')) {
                    lineEnd += 2;
                    continue;
                }

                if (!quotedPrintable || (lineEnd < 1 || rawText.charAt(lineEnd - 1) != '=') && (lineEnd < 2 || rawText.charAt(lineEnd - 2) != '=')) {
                    break;
                }

                ++lineEnd;
            }

            // A value with no line break after it is not collected, and matching stops. parse
            // appends a fixed suffix to the text before matching.
            if (lineEnd < 0) {
                index = length;
                continue;
            }

            // A property whose line break comes right after the match has an empty value and is
            // skipped, though index still advances past it.
            if (lineEnd > matchEnd) {
                if (matches == null) {
                    matches = new ArrayList<>(1);
                }

                // Drops the '\r' of a CRLF ending so it never reaches the value.
                if (lineEnd >= 1 && rawText.charAt(lineEnd - 1) == '\r') {
                    --lineEnd;
                }

                String element = rawText.substring(matchEnd, lineEnd);
                if (trim) {
                    element = element.trim();
                }

                String replacement = StringDecoder._se_v1("").intern();
                String value;
                // Quoted-printable values are decoded first and then normalized. Plain values are
                // normalized and then have REMOVED_CHARS stripped, a step that quoted-printable
                // values skip.
                if (quotedPrintable) {
                    value = decodeQuotedPrintable(element, charset);
                    if (normalize) {
                        value = NORMALIZED_CHARS.matcher(value).replaceAll(replacement).trim();
                    }
                } else {
                    if (normalize) {
                        element = NORMALIZED_CHARS.matcher(element).replaceAll(replacement).trim();
                    }

                    value = REMOVED_CHARS.matcher(element).replaceAll("");
                }

                if (metadata == null) {
                    List<String> single = new ArrayList<>(1);
                    single.add(value);
                    matches.add(single);
                } else {
                    // The value is inserted at position 0, ahead of the parameters, which is the
                    // layout toTypes and toValues rely on.
                    metadata.add(0, value);
                    matches.add(metadata);
                }
            }

            index = lineEnd + 1;
        }

        return matches;
    }

    /**
     * A null charset, or one the platform does not support, falls back to UTF-8. pending is reset
     * so each byte is decoded only once.
     */
    private static void appendPendingBytes(ByteArrayOutputStream pending, String charset, StringBuilder result) {
        if (pending.size() > 0) {
            byte[] bytes = pending.toByteArray();
            String decoded;
            if (charset == null) {
                decoded = new String(bytes, StandardCharsets.UTF_8);
            } else {
                try {
                    decoded = new String(bytes, charset);
                } catch (UnsupportedEncodingException e) {
                    decoded = new String(bytes, StandardCharsets.UTF_8);
                }
            }

            pending.reset();
            result.append(decoded);
        }

    }

    /**
     * Joins non-empty parts with a single space and skips null or empty entries, so missing name
     * parts leave no double spaces.
     */
    private static void appendNamePart(String[] parts, int index, StringBuilder builder) {
        if (parts[index] != null && !parts[index].isEmpty()) {
            if (builder.length() > 0) {
                builder.append(' ');
            }

            builder.append(parts[index]);
        }

    }

    private static HmsScan.AddressInfo[] toAddresses(String[] types, String[] values) {
        // The two arrays are parallel and come from toTypes and toValues over the same lists. Both
        // skip entries with an empty value, so their lengths match; a mismatch yields an empty
        // array rather than misaligned pairs.
        if (types.length != values.length) {
            return new HmsScan.AddressInfo[0];
        } else {
            HmsScan.AddressInfo[] addresses = new HmsScan.AddressInfo[types.length];

            for(int index = 0; index < types.length; ++index) {
                HmsScan.AddressInfo address = new HmsScan.AddressInfo(new String[]{values[index]}, HmsScan.AddressInfo.OTHER_USE_TYPE);
                // A null type, or one matching neither fixed string, keeps OTHER_USE_TYPE.
                if (types[index] != null) {
                    if (types[index].equals(StringDecoder._se_v1("").intern())) {
                        address.addressType = HmsScan.AddressInfo.OFFICE_TYPE;
                    } else if (types[index].equals(StringDecoder._se_v1("").intern())) {
                        address.addressType = HmsScan.AddressInfo.RESIDENTIAL_USE_TYPE;
                    }
                }

                addresses[index] = address;
            }

            return addresses;
        }
    }

    /**
     * Takes element 0 of each list and drops null or empty values. A null or empty input gives an
     * empty array.
     */
    private static String[] toValues(Collection<List<String>> lists) {
        if (lists != null && !lists.isEmpty()) {
            List<String> values = new ArrayList<>(lists.size());

            for (List<String> list : lists) {
                String value = list.get(0);
                if (value != null && !value.isEmpty()) {
                    values.add(value);
                }
            }

            return values.toArray(ContentParser.EMPTY_STRINGS);
        } else {
            return new String[0];
        }
    }

    // Returns the last non-empty value found for the prefix.
    private static String lastFieldValue(CharSequence prefix, String rawText, boolean trim, boolean normalize) {
        // Returns "" rather than null when nothing matches, so callers' null checks never fire for
        // this source.
        List<List<String>> lists = matchFields(prefix, rawText, trim, normalize);
        String result = "";
        if (lists != null && !lists.isEmpty()) {
            for (List<String> list : lists) {
                if (list.get(0) != null && !list.get(0).isEmpty()) {
                    result = list.get(0);
                }
            }
        }

        return result;
    }

    private static HmsScan.EmailContent[] toEmails(String[] types, String[] values) {
        // Same pairing rule as toAddresses: mismatched lengths give an empty array, and unknown or
        // null types stay OTHER_USE_TYPE.
        if (types.length != values.length) {
            return new HmsScan.EmailContent[0];
        } else {
            HmsScan.EmailContent[] emails = new HmsScan.EmailContent[types.length];

            for(int index = 0; index < types.length; ++index) {
                HmsScan.EmailContent email = new HmsScan.EmailContent(values[index], "", "", HmsScan.EmailContent.OTHER_USE_TYPE);
                if (types[index] != null) {
                    if (types[index].equals(StringDecoder._se_v1("").intern())) {
                        email.addressType = HmsScan.EmailContent.OFFICE_USE_TYPE;
                    } else if (types[index].equals(StringDecoder._se_v1("").intern())) {
                        email.addressType = HmsScan.EmailContent.RESIDENTIAL_USE_TYPE;
                    }
                }

                emails[index] = email;
            }

            return emails;
        }
    }

    // For each non-empty value, takes the first parameter that either has no '=' or has the expected key.
    private static String[] toTypes(Collection<List<String>> lists) {
        if (lists != null && !lists.isEmpty()) {
            List<String> types = new ArrayList<>(lists.size());

            for (List<String> list : lists) {
                String value = list.get(0);
                // The value check mirrors toValues so both arrays stay aligned. type stays null
                // when no parameter qualifies, and a null entry is still added.
                if (value != null && !value.isEmpty()) {
                    String type = null;
                    for (int index = 1; index < list.size(); ++index) {
                        String parameter = list.get(index);
                        int equalsIndex = parameter.indexOf(61);
                        if (equalsIndex < 0) {
                            type = parameter;
                            break;
                        }

                        String key = parameter.substring(0, equalsIndex);
                        if (StringDecoder._se_v1("").intern().equals(key)) {
                            type = parameter.substring(equalsIndex + 1);
                            break;
                        }
                    }

                    types.add(type);
                }
            }

            return types.toArray(ContentParser.EMPTY_STRINGS);
        } else {
            return new String[0];
        }
    }

    private static String formatName(String nameField) {
        // Splits on ';' (59) into at most five parts; the fifth takes the rest of the text,
        // including any further ';'. The parts are reordered as prefix, given, middle, family,
        // suffix: "A;B;C;D;E" becomes "D B C A E", and "A;B" becomes "B A". Null or empty input
        // gives null.
        if (nameField != null && !nameField.isEmpty()) {
            String[] parts = new String[5];
            int count = 0;

            int start;
            int end;
            for(start = 0; count < 4 && (end = nameField.indexOf(59, start)) >= 0; start = end + 1) {
                parts[count] = nameField.substring(start, end);
                ++count;
            }

            parts[count] = nameField.substring(start);
            StringBuilder builder = new StringBuilder(100);
            appendNamePart(parts, 3, builder);
            appendNamePart(parts, 1, builder);
            appendNamePart(parts, 2, builder);
            appendNamePart(parts, 0, builder);
            appendNamePart(parts, 4, builder);
            return builder.toString().trim();
        } else {
            return null;
        }
    }

    private static HmsScan.TelPhoneNumber[] toPhoneNumbers(String[] types, String[] values) {
        // Four fixed type strings map to office, residential, cellphone and fax. Anything else, or
        // null, stays OTHER_USE_TYPE.
        if (types.length != values.length) {
            return new HmsScan.TelPhoneNumber[0];
        } else {
            HmsScan.TelPhoneNumber[] numbers = new HmsScan.TelPhoneNumber[types.length];

            for(int index = 0; index < types.length; ++index) {
                HmsScan.TelPhoneNumber number = new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OTHER_USE_TYPE, values[index]);
                if (types[index] != null) {
                    if (types[index].equals(StringDecoder._se_v1("").intern())) {
                        number.useType = HmsScan.TelPhoneNumber.OFFICE_USE_TYPE;
                    } else if (types[index].equals(StringDecoder._se_v1("").intern())) {
                        number.useType = HmsScan.TelPhoneNumber.RESIDENTIAL_USE_TYPE;
                    } else if (types[index].equals(StringDecoder._se_v1("").intern())) {
                        number.useType = HmsScan.TelPhoneNumber.CELLPHONE_NUMBER_USE_TYPE;
                    } else if (types[index].equals(StringDecoder._se_v1("").intern())) {
                        number.useType = HmsScan.TelPhoneNumber.FAX_USE_TYPE;
                    } else {
                        number.useType = HmsScan.TelPhoneNumber.OTHER_USE_TYPE;
                    }
                }

                numbers[index] = number;
            }

            return numbers;
        }
    }

    @Override
    public HmsScan parse(ReadResult result) {
        // Returns null unless the text starts with the fixed prefix.
        String rawText = ContentParser.getResultText(result);
        if (!rawText.startsWith(StringDecoder._se_v1("").intern())) {
            return null;
        } else {
            // The appended suffix gives the last property a terminator so matchFields can collect
            // it.
            rawText = rawText + StringDecoder._se_v1("").intern();
            String nameField = lastFieldValue(StringDecoder._se_v1("").intern(), rawText, true, false);
            // split returns a zero-length array when the field holds only separators, so such a
            // name is rejected.
            if (nameField != null && !nameField.isEmpty() && nameField.split(StringDecoder._se_v1("").intern()).length != 0) {
                String fullName = lastFieldValue(StringDecoder._se_v1("").intern(), rawText, true, false);
                if (fullName == null || fullName.isEmpty()) {
                    // formatName is used only when no full-name value is present.
                    fullName = formatName(nameField);
                }

                List<List<String>> phones = matchFields(StringDecoder._se_v1("").intern(), rawText, true, false);
                List<List<String>> emails = matchFields(StringDecoder._se_v1("").intern(), rawText, true, false);
                // Addresses and title are normalized; phones, emails, organization and URLs are
                // only trimmed.
                List<List<String>> addresses = matchFields(StringDecoder._se_v1("").intern(), rawText, true, true);
                String title = lastFieldValue(StringDecoder._se_v1("").intern(), rawText, true, true);
                String organization = lastFieldValue(StringDecoder._se_v1("").intern(), rawText, true, false);
                List<List<String>> urls = matchFields(StringDecoder._se_v1("").intern(), rawText, true, false);
                HmsScan.ContactDetail detail = new HmsScan.ContactDetail(toPeopleName(nameField, fullName), organization, title, toPhoneNumbers(toTypes(phones), toValues(phones)), toEmails(toTypes(emails), toValues(emails)), toAddresses(toTypes(addresses), toValues(addresses)), toValues(urls), null);
                // The full name doubles as the display value. Corner points are converted from the
                // read result's points.
                return new HmsScan(result.text(), ContentParser.toScanType(result.format()), fullName, HmsScan.CONTACT_DETAIL_FORM, result.rawBytes(), ContentParser.toCornerPoints(result.points()), null, new ParsedResultWrapper(detail));
            } else {
                return null;
            }
        }
    }

    static {
        // Runs at class load, before any parse call uses the patterns.
        REMOVED_CHARS = Pattern.compile(StringDecoder._se_v1("").intern());
        KEY_VALUE_SEPARATOR = Pattern.compile(StringDecoder._se_v1("").intern());
        PARAMETER_SEPARATOR = Pattern.compile(StringDecoder._se_v1("").intern());
        NORMALIZED_CHARS = Pattern.compile(StringDecoder._se_v1("").intern());
    }
}
