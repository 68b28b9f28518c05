/*
 * Provides character matchers and a forward search over a CharSequence. matches is the single test
 * that every matcher defines. indexIn calls it from start onward and returns the first hit, or -1.
 * none() returns a shared matcher that never matches, and forChar() returns one that matches a
 * single char and prints itself through a four-digit hex escape.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

public abstract class CharPredicate implements Filter<Character> {

    public abstract boolean matches(char c);

    public int indexIn(CharSequence sequence, int start) {

        int length = sequence.length();

        ArgumentChecks.checkPositionIndex(start, length);

        // When start equals length the loop never runs, so -1 is returned; for example "abc" with
        // start 3 gives -1.
        for (int i = start; i < length; i++) {

            if (matches(sequence.charAt(i))) {

                return i;

            }

        }

        return -1;

    }

    @Deprecated

    public boolean apply(Character character) {

        // Unboxes the Character, so a null argument throws NullPointerException.
        return matches(character);

    }

    public static CharPredicate none() {

        return NoneMatcher.NONE;

    }

    public static CharPredicate forChar(char c) {

        return new SingleCharMatcher(c);

    }

    public abstract static class BaseMatcher extends CharPredicate {

    }

    public static final class NoneMatcher extends NamedMatcher {

        /**
         * The single shared instance that none() returns.
         */
        public static final CharPredicate NONE = new NoneMatcher();

        public NoneMatcher() {

            super(StringDecoder._se_v1("").intern());

        }

        @Override

        public boolean matches(char c) {

            return false;

        }

        @Override

        public int indexIn(CharSequence sequence, int start) {

            // Still checks start the same way the general scan does, then returns -1 without
            // looping, since no char can match.
            ArgumentChecks.checkPositionIndex(start, sequence.length());

            return -1;

        }

    }

    public abstract static class NamedMatcher extends BaseMatcher {

        public final String description;

        public NamedMatcher(String description) {

            this.description = ArgumentChecks.checkNotNull(description);

        }

        @Override

        public final String toString() {

            return description;

        }

    }

    public static final class SingleCharMatcher extends BaseMatcher {

        public final char character;

        public SingleCharMatcher(char character) {

            this.character = character;

        }

        @Override

        public boolean matches(char c) {

            return c == character;

        }

        @Override

        public String toString() {

            return StringDecoder._se_v1("").intern() + escapeChar(character) + StringDecoder._se_v1("").intern();

        }

    }

    public static String escapeChar(char c) {

        return toHexEscape(c);

    }

    public static String toHexEscape(char c) {

        char[] hexDigits = StringDecoder._se_v1("").intern().toCharArray();

        // The template is a backslash and 'u' followed by four digit slots, which are filled from
        // the right.
        char[] output = {'\\', 'u', '\0', '\0', '\0', '\0'};

        for (int i = 0; i < 4; i++) {

            // Each pass takes the low four bits as an index into hexDigits and fills slots 5, 4, 3
            // and 2 in turn. For c = 0x41 the indices are 1, 4, 0 and 0.
            output[5 - i] = hexDigits[c & 0xF];

            // After four shifts all 16 bits of the char have been used.
            c >>= 4;

        }

        return String.copyValueOf(output);

    }

}
