/*
 * Maps one character to a short run of small values appended to the builder, and returns how many
 * values it wrote. Space, digits and lowercase letters take one value; other characters up to 127
 * take a set selector (0, 1 or 2) followed by an offset within that set. Characters above 127 get
 * a prefix, then the method recurses on the shifted character.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.H299b8be0;

final class ExtendedAsciiEncoder extends BaseCharEncoder {
    public ExtendedAsciiEncoder() {
    }

    @Override // com.huawei.hms.scankit.support.BaseCharEncoder
    public int getEncodingMode() {
        return 2;
    }

    @Override // com.huawei.hms.scankit.support.BaseCharEncoder
    public int encodeChar(char c, StringBuilder sb) {
        if (c == ' ') {
            sb.append((char) 3);
            return 1;
        } else if (c >= '0' && c <= '9') {
            // Digits map to 4 through 13, e.g. '7' (55) minus ',' (44) gives 11; lowercase letters
            // follow at 14 through 39.
            sb.append((char) (c - ','));
            return 1;
        } else if (c >= 'a' && c <= 'z') {
            sb.append((char) (c - 'S'));
            return 1;
        } else if (c < ' ') {
            sb.append((char) 0);
            sb.append(c);
            return 2;
        } else if (c >= '!' && c <= '/') {
            sb.append((char) 1);
            sb.append((char) (c - '!'));
            return 2;
        } else if (c >= ':' && c <= '@') {
            sb.append((char) 1);
            sb.append((char) (c - '+'));
            // Set 1 packs the punctuation ranges one after another: '!'..'/' become 0..14,
            // ':'..'@' become 15..21, and '['..'_' become 22..26.
            return 2;
        } else if (c >= '[' && c <= '_') {
            sb.append((char) 1);
            sb.append((char) (c - 'E'));
            return 2;
        } else if (c == '`') {
            sb.append((char) 2);
            sb.append((char) (c - '`'));
            return 2;
        } else if (c >= 'A' && c <= 'Z') {
            sb.append((char) 2);
            sb.append((char) (c - '@'));
            return 2;
        } else if (c >= '{' && c <= 127) {
            sb.append((char) 2);
            sb.append((char) (c - '`'));
            return 2;
        } else {
            // Characters above 127 are shifted down and encoded after a prefix.
            sb.append(H299b8be0._se_v1("").intern());
            // The prefix counts as two values, e.g. 'é' (233) recurses on 105, which is 'i' and
            // takes one value, so the call returns 3.
            return encodeChar((char) (c - 128), sb) + 2;
        }
    }
}
