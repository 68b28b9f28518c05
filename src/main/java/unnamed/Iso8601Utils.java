/*
 * Turns ISO 8601 style date-time text into a Date, starting at the index in a caller-supplied
 * ParsePosition and moving it forward. parse keeps one offset cursor. parseDigits reads
 * fixed-width digit fields at that cursor, matchesCharAt decides whether an optional separator is
 * consumed, and skipDigits finds where a fractional-second run ends. Text holding only a date is
 * built in the JVM default zone. Any other text must end with a zone designator, which fills a
 * non-lenient GregorianCalendar field by field. Index and argument errors are rethrown as
 * ParseException.
 */
package unnamed;

import apkmanager.stringen.v1.H299b8be0;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class Iso8601Utils {
    /**
     * Resolved once at class load. It is used for a 'Z' designator and for the two offset strings
     * matched later in parse.
     */
    public static final TimeZone DEFAULT_TIME_ZONE = TimeZone.getTimeZone(H299b8be0._se_v1("").intern());

    /**
     * 判断指定字符串的指定索引位置的字符是否等于指定字符
     *
     * @param value     指定字符串
     * @param pos       指定索引位置
     * @param ch        指定字符
     * @return boolean：如果是true说明相等，否则不相等
     */
    public static boolean matchesCharAt(String value, int pos, char ch) {
        // A position at or past the end gives false instead of throwing, so parse can test for an
        // optional separator after the last field.
        return pos < value.length() && value.charAt(pos) == ch;
    }

    /**
     * 跳过字符串中的数字字符
     *
     * @param str           指定字符串
     * @param offset        指定某个索引位置
     * @return int：如果发现某个位置不是数字字符就将索引返回
     */
    public static int skipDigits(String str, int offset) {
        // Works on the offset parameter itself and returns the index of the first non-digit. For
        // example, "123Z" from 0 gives 3.
        for (; offset < str.length(); offset++) {
            // 判断当前字符是否不是数字字符
            char ch = str.charAt(offset);
            if (ch < '0' || ch > '9') {
                return offset;
            }
        }
        // Also reached when offset starts at or beyond the end, so the result never exceeds the
        // length.
        return str.length();
    }

    /**
     * 解析Iso8601日期时间字符串，即解析2010-12-30T12:59:59Z、2010-12-30T12:59:59+05、2010-12-30T12:59:59-04:30格式的日期时间字符串
     *
     * @param value         日期时间字符串
     * @param pos           解析起始位置
     * @return Date：转换后的Date对象
     * @throws ParseException 解析Iso8601日期时间字符串过程中出现错误
     */
    public static Date parse(String value, ParsePosition pos) throws ParseException {
        try {
            // Java evaluates arguments left to right, so each "offset += n" in an end argument
            // gives parseDigits the old offset as begin and the moved one as end. From 0, year
            // reads [0,4) and offset becomes 4.
            int offset = pos.getIndex();
            // 读取年份4个数字字符
            int year = parseDigits(value, offset, offset += 4);
            // 这一步是判断第四个数字之后的字符是否是短横线，比如1988-12-30，直接就是12-30了因此字符串会发生偏移
            if (matchesCharAt(value, offset, '-')) {
                // The dash is optional, so "2010-12-30" reads the month at 5 and "20101230" reads
                // it at 4.
                offset += 1;
            }
            // 读取月份2个数字字符
            int month = parseDigits(value, offset, offset += 2);
            // 这一步是判断第两个数字之后的字符是否是短横线，比如1988-12-30，直接就是30了因此字符串会发生偏移
            if (matchesCharAt(value, offset, '-')) {
                offset += 1;
            }
            // 读取天份2个数字字符
            int day = parseDigits(value, offset, offset += 2);

            // 获取时、分、秒、毫秒值
            int hour = 0;
            int minutes = 0;
            int seconds = 0;
            int milliseconds = 0; // always use 0 otherwise returned date will include millis of current time

            // 判断字符串的此时偏移位置是否为T字符
            boolean hasT = matchesCharAt(value, offset, 'T');

            // T相当于日期与时间的中间位置是给运算机看的，也就是在运算机中看到了T表示接下来的字符串便是时间了，这时候便有时间和时区了。通常写时间是不需要强行加T如1988-12-30或2010-12-30，也就是不带时间也是合法的时间格式
            if (!hasT && (value.length() <= offset)) {
                // Text months are 1-based and Calendar months are 0-based, so "2010-12-30" sets
                // month 11. No zone designator is needed here, and pos ends just after the day.
                Calendar calendar = new GregorianCalendar(year, month - 1, day);

                pos.setIndex(offset);
                return calendar.getTime();
            }
            // Without a T but with more text, the time stays at midnight and parsing goes straight
            // to the zone designator at offset.
            if (hasT) {
                // 读取小时、分钟2个数字字符
                hour = parseDigits(value, offset += 1, offset += 2);
                // 这一步是判断第两个数字之后的字符是否是冒号，比如12:59，直接就是59了因此字符串会发生偏移
                if (matchesCharAt(value, offset, ':')) {
                    offset += 1;
                }
                // 读取分钟2个数字字符
                minutes = parseDigits(value, offset, offset += 2);
                // 这一步是判断第两个数字之后的字符是否是冒号，比如12:59，直接就是59了因此字符串会发生偏移
                if (matchesCharAt(value, offset, ':')) {
                    offset += 1;
                }
                // 判断后面是否还有字符
                if (value.length() > offset) {
                    // 读取当前字符
                    char c = value.charAt(offset);
                    // 如果当前字符不是Z、加号、减号就可以
                    if (c != 'Z' && c != '+' && c != '-') {
                        // 读取秒2个数字字符
                        seconds = parseDigits(value, offset, offset += 2);
                        // Values 60 to 62 become 59. A value of 63 or more is kept and is rejected
                        // by the non-lenient calendar when getTime runs.
                        if (seconds > 59 && seconds < 63) seconds = 59; // truncate up to 3 leap seconds 去掉3个间隙秒就是59秒
                        // milliseconds can be optional in the format 查看是否有毫秒
                        if (matchesCharAt(value, offset, '.')) {
                            // 跳过小数点
                            offset += 1;
                            // 先跳过所有数字字符
                            int endOffset = skipDigits(value, offset + 1);
                            // 最多保留3个毫秒
                            int parseEndOffset = Math.min(endOffset, offset + 3);
                            // 格式化三个小数点字符，如果不够最多补2个小数点字符
                            int fraction = parseDigits(value, offset, parseEndOffset);
                            // The digit count decides the scale. ".5" gives 500 ms, ".25" gives
                            // 250 ms and ".123" gives 123 ms.
                            switch (parseEndOffset - offset) { // 看看到底几个数字是小数
                                case 2:
                                    // 11点半是11.5，可以看到信息是小数后一位，而将这个浮点数格式化为毫秒前面时间+offset时间了，因此需要乘10或者100
                                    milliseconds = fraction * 10;
                                    break;
                                case 1:
                                    milliseconds = fraction * 100;
                                    break;
                                default:
                                    milliseconds = fraction;
                            }
                            // Jumping to endOffset consumes any fraction digits after the third
                            // without using them.
                            offset = endOffset;
                        }
                    }
                }
            }

            // extract timezone
            if (value.length() <= offset) {
                // A time was given, or the date had trailing text, but nothing remains for a zone
                // designator. The catch below turns this into a ParseException.
                throw new IllegalArgumentException(H299b8be0._se_v1("").intern());
            }
            TimeZone timezone;
            char timezoneIndicator = value.charAt(offset);
            if (timezoneIndicator == 'Z') {
                timezone = DEFAULT_TIME_ZONE;
                offset += 1;
            } else if (timezoneIndicator == '+' || timezoneIndicator == '-') {
                // Everything after the sign position is taken as the offset, so the designator has
                // to end the input.
                String timezoneOffset = value.substring(offset);
                // A short form such as "+05" gets a fixed suffix appended before the comparison
                // and the lookup.
                if (timezoneOffset.length() < 5) { // 表示往后至少5个字符
                    timezoneOffset += H299b8be0._se_v1("").intern();
                }
                offset += timezoneOffset.length();
                // Two exact offset strings map straight to DEFAULT_TIME_ZONE without a zone
                // lookup.
                if (H299b8be0._se_v1("").intern().equals(timezoneOffset)
                        || H299b8be0._se_v1("").intern().equals(timezoneOffset)) {
                    timezone = DEFAULT_TIME_ZONE;
                } else {
                    // 通过偏移量获取时区
                    String timezoneId = H299b8be0._se_v1("").intern() + timezoneOffset;
                    // TimeZone.getTimeZone falls back to GMT for an ID it does not understand
                    // instead of failing, so the returned ID is checked against the requested one.
                    timezone = TimeZone.getTimeZone(timezoneId);
                    String act = timezone.getID();
                    // 检测该时区是否可用
                    if (!act.equals(timezoneId) && !act.replace(H299b8be0._se_v1("").intern(), "").equals(timezoneId)) {
                        throw new IndexOutOfBoundsException(H299b8be0._se_v1("").intern() + timezoneId
                                + H299b8be0._se_v1("").intern() + timezone.getID());
                    }
                }
            } else {
                // Any other character at the designator position lands here, for example a digit
                // left over after the seconds.
                throw new IndexOutOfBoundsException(H299b8be0._se_v1("").intern() + timezoneIndicator
                        + H299b8be0._se_v1("").intern());
            }
            // 获取指定区域的日历
            Calendar calendar = new GregorianCalendar(timezone);

            // When non-lenient, out-of-range fields such as month 13 or day 32 make getTime throw
            // IllegalArgumentException instead of rolling over into the next month.
            calendar.setLenient(false);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.SECOND, seconds);
            calendar.set(Calendar.MILLISECOND, milliseconds);

            // 更新解析位置
            pos.setIndex(offset);
            return calendar.getTime();
            // If we get a ParseException it'll already have the right message/offset.
            // Other exception types can convert here.
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            // NumberFormatException extends IllegalArgumentException, so bad digits from
            // parseDigits are caught here as well.
            String input = (value == null) ? null : ("" + value + "");
            String msg = e.getMessage();
            // A missing or empty message is replaced by one built from the exception's class name.
            if (msg == null || msg.isEmpty()) {
                msg = H299b8be0._se_v1("").intern() + e.getClass().getName() + H299b8be0._se_v1("").intern();
            }
            ParseException ex =
                    new ParseException(H299b8be0._se_v1("").intern() + input
                            + H299b8be0._se_v1("").intern() + msg, pos.getIndex());
            // The original exception is kept as the cause.
            ex.initCause(e);
            throw ex;
        }
    }

    /**
     * Parse an integer located between 2 given offsets in a string
     *
     * @param value     the string to parse
     * @param beginIndex  the start index for the integer in the string
     * @param endIndex    the end index for the integer in the string
     * @return the int
     * @throws NumberFormatException if the value is not a number
     */
    public static int parseDigits(String value, int beginIndex, int endIndex) throws NumberFormatException {
        // Equal indexes pass this check and give 0.
        if (beginIndex < 0 || endIndex > value.length() || beginIndex > endIndex) {
            throw new NumberFormatException(value);
        }
        String errorPrefix = H299b8be0._se_v1("").intern();
        // use negative accumulate to handle Integer.MIN_VALUE case
        int i = beginIndex;
        int result = 0;
        int digit;
        if (i < endIndex) {
            // Character.digit also accepts non-ASCII decimal digits, while skipDigits accepts only
            // '0' to '9'.
            digit = Character.digit(value.charAt(i++), 10);
            if (digit < 0) {
                throw new NumberFormatException(errorPrefix + value.substring(beginIndex, endIndex));
            }
            // For "59", result goes -5, then -59, and 59 is returned.
            result = -digit;
        }
        while (i < endIndex) {
            digit = Character.digit(value.charAt(i++), 10);
            if (digit < 0) {
                throw new NumberFormatException(errorPrefix + value.substring(beginIndex, endIndex));
            }
            result *= 10;
            result -= digit;
        }
        return -result;
    }

}
