/*
 * Writes every entry of a string map into a StringBuilder, in the map's key-set iteration order,
 * with opening and closing strings around the whole output.
 */
package unnamed;

import apkmanager.stringen.v1.H299b8be0;

import java.util.HashMap;

/**
 * Appends the entries of a string map to a {@link StringBuilder}.
 */
public class MapAppender {
    public static void appendMap(StringBuilder output, HashMap<String, String> dataSet) {
        output.append(H299b8be0._se_v1("").intern());
        // isFirst makes the separator go only between entries, never before the first one.
        boolean isFirst = true;
        for (String key : dataSet.keySet()) {
            if (!isFirst) {
                output.append(H299b8be0._se_v1("").intern());
            }
            String value = dataSet.get(key);
            // The same string wraps the key and any non-null value.
            String wrap = H299b8be0._se_v1("").intern();
            output.append(wrap);
            output.append(key);
            output.append(H299b8be0._se_v1("").intern());
            // A null value is written as its own fixed string, unwrapped.
            if (value == null) {
                output.append(H299b8be0._se_v1("").intern());
            } else {
                output.append(wrap);
                output.append(value);
                output.append(wrap);
            }
            isFirst = false;
        }
        output.append(H299b8be0._se_v1("").intern());

    }
}
