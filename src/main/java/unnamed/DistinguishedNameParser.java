package unnamed;

import apkmanager.stringen.v1.H299b8be0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.security.auth.x500.X500Principal;

/**
 * A distinguished name (DN) parser.
 */
public class DistinguishedNameParser {
    public final String dn;
    public final int length;
    // Index of the character currently being scanned.
    public int cursor;
    // Index of the beginning of the token currently being scanned.
    public int tokenStart;
    // Index of the end of the token currently being scanned.
    public int tokenEnd;
    // Index where the trailing whitespace of the value currently being scanned begins.
    public int trailingSpaceStart;
    // Character array containing the dn.
    public char[] chars;

    /**
     * Creates a new distinguished name parser.
     */
    public DistinguishedNameParser(X500Principal subject) {
        this.dn = subject.getName(H299b8be0._se_v1("").intern());
        this.length = dn.length();
    }

    /**
     * Finds all values of the attribute with the specified type.
     *
     * @param oid attribute type, compared ignoring case.
     * @return attribute values.
     */
    public List<String> findValues(String oid) {
        cursor = 0;
        tokenStart = 0;
        tokenEnd = 0;
        trailingSpaceStart = 0;

        this.chars = dn.toCharArray();

        List<String> values = Collections.emptyList();

        String attType = nextKeyword();
        if (attType == null) {
            return values;
        }
        while (true) {
            if (cursor >= length) {
                return values;
            }
            String attValue = "";
            switch (chars[cursor]) {
                case '"':
                    attValue = parseQuotedValue();
                    break;
                case '#':
                    attValue = parseHexValue();
                    break;
                case '+':
                case ',':
                case ';':
                    break;
                default:
                    attValue = parseValue();
                    break;
            }
            if (oid.equalsIgnoreCase(attType)) {
                if (values.isEmpty())
                    values = new ArrayList<>();
                values.add(attValue);
            }
            if (cursor >= length) {
                return values;
            }
            if (chars[cursor] == ',' || chars[cursor] == ';' || chars[cursor] == '+') {
                cursor++;
            } else {
                throw new IllegalStateException(H299b8be0._se_v1("").intern() + dn);
            }
            attType = nextKeyword();
            if (attType == null) {
                throw new IllegalStateException(H299b8be0._se_v1("").intern() + dn);
            }
        }
    }

    /**
     * Returns the keyword which is delimited by the current position and
     * an equal (=) sign.
     *
     * @return the keyword ane the current position is changed to be at
     * the beginning of the value.
     */
    public final String nextKeyword() {
        while (cursor < length && chars[cursor] == ' ') {
            cursor++;
        }
        if (cursor == length) {
            return null;
        }
        tokenStart = cursor;
        cursor++;
        while (cursor < length && chars[cursor] != '='
                && chars[cursor] != ' ') {
            cursor++;
        }
        if (cursor >= length) {
            throw new IllegalStateException(H299b8be0._se_v1("").intern() + dn);

        }
        tokenEnd = cursor;
        if (chars[cursor] == ' ') {
            while (cursor < length && chars[cursor] == ' ') {
                cursor++;
            }
            if (chars[cursor] != '=' || cursor == length) {
                throw new IllegalStateException(H299b8be0._se_v1("").intern() + dn);
            }
        }

        cursor++; //skip '='
        while (cursor < length && chars[cursor] == ' ') {
            cursor++;
        }
        // Strip an "OID." prefix from the keyword.
        if (tokenEnd - tokenStart > 4
                && chars[tokenStart + 3] == '.') {
            char c0 = chars[tokenStart];
            char c1 = chars[tokenStart + 1];
            char c2 = chars[tokenStart + 2];
            if ((c0 == 'O' || c0 == 'o') && (c1 == 'I' || c1 == 'i')
                    && (c2 == 'D' || c2 == 'd')) {
                tokenStart += 4;
            }
        }
        return new String(chars, tokenStart, tokenEnd - tokenStart);
    }

    /**
     * Returns the quoted value. The quotation marks are dropped. In addition,
     * any escaped characters (i.e. \X) are un-escaped.
     *
     * @return the quoted string starting at the current position.
     */
    public final String parseQuotedValue() {
        cursor++;
        tokenStart = cursor;
        tokenEnd = cursor;

        while (true) {
            if (cursor == length) {
                throw new IllegalStateException(H299b8be0._se_v1("").intern() + dn);
            }
            char c = chars[cursor];
            if (c == '"') {
                //skip the closing quote sign
                cursor++;
                break;
            } else if (c == '\\') {
                chars[tokenEnd++] = readEscapedChar();
            } else {
                chars[tokenEnd++] = c;
            }
            cursor++;
        }
        while (cursor < length && chars[cursor] == ' ') {
            cursor++;
        }
        return new String(chars, tokenStart, tokenEnd - tokenStart);
    }

    /**
     * Returns the hex value, starting at the current position. We scan until
     * the '+' or ',' or ';' or space ' ', then check that this range consists
     * of hex pairs.
     *
     * @return the hex string, including the leading '#'.
     */
    public final String parseHexValue() {
        if (cursor + 4 >= length) {
            throw new IllegalStateException(H299b8be0._se_v1("").intern() + dn);
        }
        tokenStart = cursor;
        cursor++;
        while (true) {
            if (cursor == length) {
                tokenEnd = cursor;
                break;
            }
            char ch = chars[cursor];
            if (ch == '+' || ch == ',' || ch == ';') {
                tokenEnd = cursor;
                break;
            } else if (ch == ' ') {
                tokenEnd = cursor;
                cursor++;
                while (cursor < length && chars[cursor] == ' ') {
                    cursor++;
                }
                break;
            } else if (ch >= 'A' && ch <= 'F') {
                // Convert to lower case.
                chars[cursor] = (char) (ch + 32);
            }
            cursor++;
        }
        if (tokenEnd - tokenStart < 5 || (tokenEnd - tokenStart) % 2 != 1) {
            throw new IllegalStateException(H299b8be0._se_v1("").intern() + dn);
        }
        byte[] bytes = new byte[(tokenEnd - tokenStart - 1) / 2];
        for (int i = 0, p = tokenStart + 1; i < bytes.length; i++, p += 2) {
            bytes[i] = (byte) parseHexPair(p);
        }
        return new String(chars, tokenStart, tokenEnd - tokenStart);
    }

    /**
     * Returns the unquoted value starting at the current position. Escaped
     * characters are un-escaped and trailing spaces are dropped.
     */
    public final String parseValue() {
        tokenStart = cursor;
        tokenEnd = cursor;
        while (true) {
            if (cursor >= length) {
                return new String(chars, tokenStart, tokenEnd - tokenStart);
            }
            char c = chars[cursor];
            switch (c) {
                case '+':
                case ',':
                case ';':
                    return new String(chars, tokenStart, tokenEnd - tokenStart);
                case '\\':
                    chars[tokenEnd++] = readEscapedChar();
                    cursor++;
                    break;
                case ' ':
                    trailingSpaceStart = tokenEnd;
                    cursor++;
                    chars[tokenEnd++] = ' ';
                    while (cursor < length && chars[cursor] == ' ') {
                        chars[tokenEnd++] = ' ';
                        cursor++;
                    }
                    if (cursor == length || chars[cursor] == ',' || chars[cursor] == '+'
                            || chars[cursor] == ';') {
                        return new String(chars, tokenStart, trailingSpaceStart - tokenStart);
                    }
                    break;
                default:
                    chars[tokenEnd++] = c;
                    cursor++;
                    break;
            }
        }
    }

    /**
     * Parses the hex pair at the specified position in the dn string.
     *
     * @return the value it represents as a byte; throws if the hex pair
     * is invalid
     */
    public final int parseHexPair(int p) {
        if (p + 1 >= length) {
            throw new IllegalStateException(H299b8be0._se_v1("").intern() + dn);
        }
        int b1, b2;
        char c = chars[p];
        if (c >= '0' && c <= '9') {
            b1 = c - '0';
        } else if (c >= 'a' && c <= 'f') {
            b1 = c - 87;
        } else if (c >= 'A' && c <= 'F') {
            b1 = c - 55;
        } else {
            throw new IllegalStateException(H299b8be0._se_v1("").intern() + dn);
        }
        c = chars[p + 1];
        if (c >= '0' && c <= '9') {
            b2 = c - '0';
        } else if (c >= 'a' && c <= 'f') {
            b2 = c - 87;
        } else if (c >= 'A' && c <= 'F') {
            b2 = c - 55;
        } else {
            throw new IllegalStateException(H299b8be0._se_v1("").intern() + dn);
        }
        return (b1 << 4) + b2;
    }

    public final char readEscapedChar() {
        cursor++;
        if (cursor == length) {
            throw new IllegalStateException(H299b8be0._se_v1("").intern() + dn);
        }
        char c = chars[cursor];
        switch (c) {
            case ' ':
            case '%':
            case '\\':
            case '_':
            case '"':
            case '#':
            case '*':
            case '+':
            case ',':
            case ';':
            case '<':
            case '=':
            case '>':
                return c;
            default:
                return readHexUtf8Char();
        }
    }

    /**
     * Parses the character at the current position, assuming that it consists
     * of one or more hex pairs, where multiple hex pairs compose one UTF-8
     * char.
     */
    public final char readHexUtf8Char() {
        int b1 = parseHexPair(cursor);
        cursor++;
        if (b1 < 128) {
            return (char) b1;
        }
        char uChar;
        int b; // number of remaining bytes for the current Unicode char
        if (b1 >= 192 && b1 <= 247) {
            if (b1 <= 223) {
                b = 1;
                b1 = b1 & 31;
            } else if (b1 <= 239) {
                b = 2;
                b1 = b1 & 15;
            } else {
                b = 3;
                b1 = b1 & 7;
            }
            for (int i = 0; i < b; i++) {
                cursor++;
                if (cursor == length || chars[cursor] != '\\') {
                    return '?';
                }
                cursor++;
                int b2 = parseHexPair(cursor);
                cursor++;
                if ((b2 & 192) != 128) {
                    return '?';
                }
                b1 = (b1 << 6) + (b2 & 63);
            }
            uChar = (char) b1;
        } else {
            return '?';
        }
        return uChar;
    }
}
