/*
 * Holds one shared manager for a set of on/off switches and converts those switches between text
 * and maps. encodeSwitches writes four flags as a fixed-order string of markers, one per flag.
 * parseSwitches reads one entry of a string map, splits it into items, and turns each item into
 * one or more boolean flags. Every key, marker and delimiter is produced at run time by
 * StringDecoder, so all matching depends on those decoded values. Listener registration shares the
 * listeners list and is refused once the initialized flag is true.
 */
package com.getui.gtc.dyc;

import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.OnDycEnableChangedListener;
import com.getui.gtc.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Final with a private constructor, so the eagerly built instance below is the only one.
 */
public final class DycManager {

    /**
     * Created when the class loads, so getInstance needs no locking and always returns this same
     * object.
     */
    private static final DycManager instance = new DycManager();

    /**
     * Once true, addListener stops accepting listeners. It is atomic and public, so other threads
     * can set and read it without a lock.
     */
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * A plain ArrayList is not thread-safe. addListener adds to it inside synchronized on this
     * list, so other code touching it should lock the same object.
     */
    public final List<OnDycEnableChangedListener> listeners = new ArrayList<>();

    private DycManager() {}

    public static DycManager getInstance() {
        return instance;
    }

    // 按固定顺序把四个开关拼成一个字符串
    public static String encodeSwitches(Map<String, Boolean> map) {
        // Appends exactly one marker for each key in the types array. The output therefore always
        // holds four markers in that order, and any other entries in the map are ignored.
        StringBuilder builder = new StringBuilder();
        String[] types = {
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern(),
        };

        for (String type : types) {
            // A null map throws NullPointerException here, and nothing in this method catches it.
            Boolean aBoolean = map.get(type);
            // The null check comes before unboxing, so aBoolean never throws. A missing key, null
            // and false all give the same off marker, and only true gives the on marker. For
            // example, a map with only the second key true encodes as off, on, off, off.
            String value = aBoolean != null && aBoolean ? StringDecoder._se_v1("").intern()
                    : StringDecoder._se_v1("").intern();
            builder.append(value);
        }

        return builder.toString();
    }

    public static Map<String, Boolean> parseSwitches(Map<String, String> map) {
        // Splits an item into its type and value. The contains check below also uses it to tell
        // plain items from typed ones.
        String separator = StringDecoder._se_v1("").intern();

        // Returned on every path, so callers get an empty or partly filled map, never null.
        Map<String, Boolean> resultMap = new HashMap<>();

        // All parsing runs inside one try. The first bad item stops the loop, but flags stored
        // from earlier items are kept.
        try {
            // Only this one entry of the input map is read. A null input map throws inside the try
            // and yields an empty result.
            String dycSwitches = map.get(StringDecoder._se_v1("").intern());
            // A missing or empty entry returns the empty map without logging anything.
            if (TextUtils.isEmpty(dycSwitches)) {
                return resultMap;
            }

            // Each piece is one switch item. String.split treats its argument as a regular
            // expression and drops trailing empty pieces.
            String[] split = dycSwitches.split(StringDecoder._se_v1("").intern());
            for (String item : split) {
                // 不带类型的项只有一个取值
                if (!item.contains(separator)) {
                    // The whole item must be an integer. Any non-zero value, such as 2 or -1,
                    // means on, and 0 means off. Text such as "x" throws NumberFormatException and
                    // ends parsing.
                    int anInt = Integer.parseInt(item);
                    // Plain items all write this one key, so if several appear, the last one wins.
                    resultMap.put(StringDecoder._se_v1("").intern(), anInt != 0);

                    continue;
                }

                // bits[0] is the type name and bits[1] its value, and anything after a second
                // separator is ignored. An item with nothing after the separator leaves one
                // element, so reading bits[1] throws.
                String[] bits = item.split(separator);

                String type = bits[0];
                // Type names are compared in Base64 form, using the bytes of the platform default
                // charset. NO_WRAP keeps line breaks out of the result. For example, "ab" becomes
                // "YWI=".
                String originalType = new String(Base64.encode(type.getBytes(), Base64.NO_WRAP));

                // Collects the keys that this one item sets. It stays empty for an unknown type.
                List<String> typeList = new ArrayList<>();

                // 类型名经 Base64 编码后查找对应的序号
                String[] knownTypes = {
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                };
                // -1 means no known type matched.
                int typeIndex = -1;
                // The loop stops at the first equal entry, so the lowest matching index decides
                // the switch case.
                for (int i = 0; i < knownTypes.length; i++) {
                    if (knownTypes[i].equals(originalType)) {
                        typeIndex = i;
                        break;
                    }
                }

                // These keys are shared by several switch cases, so a group case and its single
                // cases write the same map keys.
                String[] typeKeys = {
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern(),
                };

                // Some indexes set a whole group: 0 sets keys 0 to 2, 4 sets 3 to 5, 8 sets 6 to
                // 8, 12 sets 9 and 10, 27 sets 11 and 12, and 38 sets 13 and 14. The indexes right
                // after each group set one member each, in order. Later items overwrite earlier
                // ones. For example, index 0 with value 0 followed by index 2 with value 1 leaves
                // keys 0 and 2 off and key 1 on.
                switch (typeIndex) {
                    case 0:
                        typeList.add(typeKeys[0]);
                        typeList.add(typeKeys[1]);
                        typeList.add(typeKeys[2]);
                        break;
                    case 1:
                        typeList.add(typeKeys[0]);
                        break;
                    case 2:
                        typeList.add(typeKeys[1]);
                        break;
                    case 3:
                        typeList.add(typeKeys[2]);
                        break;
                    case 4:
                        typeList.add(typeKeys[3]);
                        typeList.add(typeKeys[4]);
                        typeList.add(typeKeys[5]);
                        break;
                    case 5:
                        typeList.add(typeKeys[3]);
                        break;
                    case 6:
                        typeList.add(typeKeys[4]);
                        break;
                    case 7:
                        typeList.add(typeKeys[5]);
                        break;
                    case 8:
                        typeList.add(typeKeys[6]);
                        typeList.add(typeKeys[7]);
                        typeList.add(typeKeys[8]);
                        break;
                    case 9:
                        typeList.add(typeKeys[6]);
                        break;
                    case 10:
                        typeList.add(typeKeys[7]);
                        break;
                    case 11:
                        typeList.add(typeKeys[8]);
                        break;
                    case 12:
                        typeList.add(typeKeys[9]);
                        typeList.add(typeKeys[10]);
                        break;
                    case 13:
                        typeList.add(typeKeys[9]);
                        break;
                    case 14:
                        typeList.add(typeKeys[10]);
                        break;
                    // Indexes 15 to 26, 30 to 37 and 41 to 46 each set a single key that is
                    // decoded inline rather than taken from typeKeys.
                    case 15:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 16:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 17:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 18:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 19:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 20:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 21:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 22:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 23:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 24:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 25:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 26:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 27:
                        typeList.add(typeKeys[11]);
                        typeList.add(typeKeys[12]);
                        break;
                    case 28:
                        typeList.add(typeKeys[11]);
                        break;
                    case 29:
                        typeList.add(typeKeys[12]);
                        break;
                    case 30:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 31:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 32:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 33:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 34:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 35:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 36:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 37:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 38:
                        typeList.add(typeKeys[13]);
                        typeList.add(typeKeys[14]);
                        break;
                    case 39:
                        typeList.add(typeKeys[13]);
                        break;
                    case 40:
                        typeList.add(typeKeys[14]);
                        break;
                    case 41:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 42:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 43:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 44:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 45:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    case 46:
                        typeList.add(StringDecoder._se_v1("").intern());
                        break;
                    // Reached for -1, so an unknown type adds no keys.
                    default:
                        break;
                }

                // This runs even when typeList is empty, so an unknown type with a non-numeric
                // value still throws and stops the loop.
                int anInt = Integer.parseInt(bits[1]);

                // All keys of a group get the same value. With value 1 for index 4, keys 3, 4 and
                // 5 all become true.
                for (String itemType : typeList) {
                    resultMap.put(itemType, anInt != 0);
                }
            }
        } catch (Throwable e) {
            // Catching Throwable covers NumberFormatException, ArrayIndexOutOfBoundsException and
            // NullPointerException from malformed input. The error is logged and not rethrown.
            LogUtils.warnThrowable(e);
        }

        return resultMap;
    }

    public final void addListener(OnDycEnableChangedListener listener) {
        // A null listener, or any listener that arrives after initialized is true, is dropped
        // without notice. No duplicate check is made, so the same listener can be added twice.
        if (initialized.get() || listener == null) return;

        // Adds under the list's own lock, so concurrent addListener calls do not modify the
        // ArrayList at the same time.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }
}
