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

public final class kd extends gd {
    private static final Pattern g;
    private static final Pattern h;
    private static final Pattern i;
    private static final Pattern j;

    private static HmsScan.PeopleName a(String nameField, String fullName) {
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
    private static String a(CharSequence value, String charset) {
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
                    if (index < length - 2) {
                        char first = value.charAt(index + 1);
                        if (first != '\r' && first != '\n') {
                            index += 2;
                            char second = value.charAt(index);
                            int high = gd.a(first);
                            int low = gd.a(second);
                            if (high >= 0 && low >= 0) {
                                pending.write((high << 4) + low);
                            }
                        }
                    }
                    break;
                default:
                    a(pending, charset, result);
                    result.append(current);
            }
        }

        a(pending, charset, result);
        return result.toString();
    }

    public static List<List<String>> a(CharSequence prefix, String rawText, boolean trim, boolean normalize) {
        List<List<String>> matches = null;
        int index = 0;
        int length = rawText.length();

        while (index < length) {
            Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern() + prefix + StringDecoder._se_v1("").intern());
            Matcher matcher = pattern.matcher(rawText);
            if (index > 0) {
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
                for (String parameter : i.split(parameters)) {
                    if (metadata == null) {
                        metadata = new ArrayList<>(1);
                    }

                    metadata.add(parameter);
                    String[] keyValue = h.split(parameter, 2);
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

            if (lineEnd < 0) {
                index = length;
                continue;
            }

            if (lineEnd > matchEnd) {
                if (matches == null) {
                    matches = new ArrayList<>(1);
                }

                if (lineEnd >= 1 && rawText.charAt(lineEnd - 1) == '\r') {
                    --lineEnd;
                }

                String element = rawText.substring(matchEnd, lineEnd);
                if (trim) {
                    element = element.trim();
                }

                String replacement = StringDecoder._se_v1("").intern();
                String value;
                if (quotedPrintable) {
                    value = a((CharSequence) element, charset);
                    if (normalize) {
                        value = j.matcher(value).replaceAll(replacement).trim();
                    }
                } else {
                    if (normalize) {
                        element = j.matcher(element).replaceAll(replacement).trim();
                    }

                    value = g.matcher(element).replaceAll("");
                }

                if (metadata == null) {
                    List<String> single = new ArrayList<>(1);
                    single.add(value);
                    matches.add(single);
                } else {
                    metadata.add(0, value);
                    matches.add(metadata);
                }
            }

            index = lineEnd + 1;
        }

        return matches;
    }

    private static void a(ByteArrayOutputStream pending, String charset, StringBuilder result) {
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

    private static void a(String[] parts, int index, StringBuilder builder) {
        if (parts[index] != null && !parts[index].isEmpty()) {
            if (builder.length() > 0) {
                builder.append(' ');
            }

            builder.append(parts[index]);
        }

    }

    private static HmsScan.AddressInfo[] a(String[] types, String[] values) {
        if (types.length != values.length) {
            return new HmsScan.AddressInfo[0];
        } else {
            HmsScan.AddressInfo[] addresses = new HmsScan.AddressInfo[types.length];

            for(int index = 0; index < types.length; ++index) {
                HmsScan.AddressInfo address = new HmsScan.AddressInfo(new String[]{values[index]}, HmsScan.AddressInfo.OTHER_USE_TYPE);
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

    private static String[] a(Collection<List<String>> lists) {
        if (lists != null && !lists.isEmpty()) {
            List<String> values = new ArrayList<>(lists.size());

            for (List<String> list : lists) {
                String value = list.get(0);
                if (value != null && !value.isEmpty()) {
                    values.add(value);
                }
            }

            return (String[]) values.toArray(gd.f);
        } else {
            return new String[0];
        }
    }

    // Returns the last non-empty value found for the prefix.
    private static String b(CharSequence prefix, String rawText, boolean trim, boolean normalize) {
        List<List<String>> lists = a(prefix, rawText, trim, normalize);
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

    private static HmsScan.EmailContent[] b(String[] types, String[] values) {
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
    private static String[] b(Collection<List<String>> lists) {
        if (lists != null && !lists.isEmpty()) {
            List<String> types = new ArrayList<>(lists.size());

            for (List<String> list : lists) {
                String value = list.get(0);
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

            return (String[]) types.toArray(gd.f);
        } else {
            return new String[0];
        }
    }

    private static String c(String nameField) {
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
            a(parts, 3, builder);
            a(parts, 1, builder);
            a(parts, 2, builder);
            a(parts, 0, builder);
            a(parts, 4, builder);
            return builder.toString().trim();
        } else {
            return null;
        }
    }

    private static HmsScan.TelPhoneNumber[] c(String[] types, String[] values) {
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
    public HmsScan b(ReadResult result) {
        String rawText = gd.a(result);
        if (!rawText.startsWith(StringDecoder._se_v1("").intern())) {
            return null;
        } else {
            rawText = rawText + StringDecoder._se_v1("").intern();
            String nameField = b(StringDecoder._se_v1("").intern(), rawText, true, false);
            if (nameField != null && !nameField.isEmpty() && nameField.split(StringDecoder._se_v1("").intern()).length != 0) {
                String fullName = b(StringDecoder._se_v1("").intern(), rawText, true, false);
                if (fullName == null || fullName.isEmpty()) {
                    fullName = c(nameField);
                }

                List<List<String>> phones = a(StringDecoder._se_v1("").intern(), rawText, true, false);
                List<List<String>> emails = a(StringDecoder._se_v1("").intern(), rawText, true, false);
                List<List<String>> addresses = a(StringDecoder._se_v1("").intern(), rawText, true, true);
                String title = b(StringDecoder._se_v1("").intern(), rawText, true, true);
                String organization = b(StringDecoder._se_v1("").intern(), rawText, true, false);
                List<List<String>> urls = a(StringDecoder._se_v1("").intern(), rawText, true, false);
                HmsScan.ContactDetail detail = new HmsScan.ContactDetail(a(nameField, fullName), organization, title, c(b(phones), a(phones)), b(b(emails), a(emails)), a(b(addresses), a(addresses)), a(urls), null);
                return new HmsScan(result.i(), gd.a(result.b()), fullName, HmsScan.CONTACT_DETAIL_FORM, result.g(), gd.a(result.h()), null, new ParsedResultWrapper(detail));
            } else {
                return null;
            }
        }
    }

    static {
        g = Pattern.compile(StringDecoder._se_v1("").intern());
        h = Pattern.compile(StringDecoder._se_v1("").intern());
        i = Pattern.compile(StringDecoder._se_v1("").intern());
        j = Pattern.compile(StringDecoder._se_v1("").intern());
    }
}
