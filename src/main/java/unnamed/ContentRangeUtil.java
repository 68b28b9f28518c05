/*
 * Builds and reads range strings: a request range from an offset and a length, and a length taken
 * from one or two header-style values. Every parse failure is logged and leads to -1 rather than
 * an exception, except in parseLengthFromRange.
 */
package unnamed;

import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContentRangeUtil {
    public static final Pattern rangePattern = Pattern.compile(H299b8be0._se_v1("").intern());
    public static final Pattern lengthPattern = Pattern.compile(H299b8be0._se_v1("").intern());

    /**
     * Offset 0 with length -1 (the whole resource) gives null. Otherwise the string ends at the
     * inclusive last offset, offset + length - 1: offset 100 and length 50 give 149. With length
     * -1 the end is left off, so the range is open.
     */
    public static String buildRangeHeader(long initLength, long rangeLength) {
        if(initLength != 0 || rangeLength != -1) {
            StringBuilder builderVar = new StringBuilder();
            builderVar.append(H299b8be0._se_v1("").intern());
            builderVar.append(initLength);
            builderVar.append(H299b8be0._se_v1("").intern());
            if(rangeLength != -1) {
                builderVar.append(rangeLength + initLength - 1);
            }

            return builderVar.toString();
        }

        return null;
    }

    /**
     * The first argument is read as a plain number. The second, if it matches rangePattern, gives
     * an inclusive span of group(2) - group(1) + 1. When both are known and differ, a warning is
     * logged and the larger is kept: 500 against a span of 0..999 gives 1000. If neither yields a
     * value, the result is -1.
     */
    public static long resolveLength(String nullable, String str1) {
        long adjustedLength = -1;
        if(!TextUtils.isEmpty(nullable)) {
            try {
                adjustedLength = Long.parseLong(nullable);
            }
            catch(NumberFormatException exc) {
                LogUtil.error(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + nullable + H299b8be0._se_v1("").intern());
            }
        }

        if(!TextUtils.isEmpty(str1)) {
            Matcher match = rangePattern.matcher(str1);
            if(match.matches()) {
                try {
                    long parsed1 = Long.parseLong(Assertions.checkNotNull(match.group(1)));
                    long parsed2 = Long.parseLong(Assertions.checkNotNull(match.group(2)));
                    long rangeSize = parsed2 - parsed1 + 1;
                    if(adjustedLength < 0) {
                        adjustedLength = rangeSize;
                    }
                    else if(adjustedLength != rangeSize) {
                        LogUtil.warn(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + nullable + H299b8be0._se_v1("").intern() + str1 + H299b8be0._se_v1("").intern());
                        adjustedLength = Math.max(adjustedLength, rangeSize);
                    }
                }
                catch(NumberFormatException exc2) {
                    LogUtil.error(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + str1 + H299b8be0._se_v1("").intern());
                }
            }
        }

        return adjustedLength;
    }

    /**
     * Returns lengthPattern's first group as a number, or -1 when the string is empty or doesn't
     * match. A matching group that Long.parseLong rejects throws NumberFormatException to the
     * caller.
     */
    public static long parseLengthFromRange(String str) {
        long def = -1;
        if(TextUtils.isEmpty(str)) {
            return -1;
        }

        Matcher match = ContentRangeUtil.lengthPattern.matcher(str);
        if(match.matches()) {
            def = Long.parseLong(Assertions.checkNotNull(match.group(1)));
        }

        return def;
    }
}
