/*
 * Turns a keyword string into three integers: type, variant and mode. parse trims the text, splits
 * it with separatorPattern and passes the set of words to fromSet, which intersects it with the
 * four static keyword sets. The fallback set alone decides mode. A primary keyword decides type
 * outright, and only without one do the tertiary and secondary sets decide variant and type.
 * Instances do not change once built.
 */
package unnamed;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import java.util.Set;
import java.util.regex.Pattern;

public final class ContentSpec {
    public static final Pattern separatorPattern =
            Pattern.compile(StringDecoder._se_v1("").intern());
    /**
     * A match here decides type on its own, with variant fixed at 0; the secondary and tertiary
     * sets are then ignored.
     */
    public static final ImmutableSet<String> primaryKeys =
            ImmutableSet.of(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    /**
     * Consulted only when no primary keyword matches; selects type 2, 3 or 1.
     */
    public static final ImmutableSet<String> secondaryKeys =
            ImmutableSet.of(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
    /**
     * Consulted only when no primary keyword matches; selects variant 2 or 1.
     */
    public static final ImmutableSet<String> tertiaryKeys =
            ImmutableSet.of(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    /**
     * Always consulted; selects mode 2, -2 or 1, whatever else matches.
     */
    public static final ImmutableSet<String> fallbackKeys =
            ImmutableSet.of(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
    /**
     * Ranges from -1 to 3: -1 or 0 from a primary keyword, 1 to 3 from the secondary branch, and
     * -1 when nothing matches.
     */
    public final int type;
    /**
     * 0 for a primary match or for no match, otherwise 1 or 2; mode is always 2, -2 or 1.
     */
    public final int variant;
    public final int mode;

    public ContentSpec(int type, int variant, int mode) {
        this.type = type;
        this.variant = variant;
        this.mode = mode;
    }

    /**
     * Returns null for null, empty or whitespace-only input instead of building a spec with type
     * -1.
     */
    public static ContentSpec parse(String value) {
        if (value == null) {
            return null;
        } else {
            String normalized = StringHelper.nullToEmpty(value.trim());
            if (normalized.isEmpty()) {
                return null;
            } else {
                // Copying into an ImmutableSet drops repeated words, so writing a keyword twice
                // changes nothing.
                return fromSet(ImmutableSet.copyOf(TextUtils.split(normalized, separatorPattern)));
            }
        }
    }

    // Each field is taken from the first word matching its keyword set.
    public static ContentSpec fromSet(ImmutableSet<String> words) {
        // Sets.intersection iterates in the order of fallbackKeys, so when several fallback
        // keywords appear, the one listed first there wins, not the one first in the input.
        Set fallbackMatches = Sets.intersection(fallbackKeys, words);
        String defaultFallback = StringDecoder._se_v1("").intern();
        String fallbackWord = SetHelper.firstOrDefault(fallbackMatches, defaultFallback);
        int fallbackIndex = -1;
        // Hash codes only pick a case; the equals check confirms the text, so a word whose hash
        // collides with a case keeps index -1.
        switch (fallbackWord.hashCode()) {
            case -1392885889:
                if (fallbackWord.equals(StringDecoder._se_v1("").intern())) {
                    fallbackIndex = 2;
                }
                break;
            case -1106037339:
                if (fallbackWord.equals(defaultFallback)) {
                    fallbackIndex = 1;
                }
                break;
            case 92734940:
                if (fallbackWord.equals(StringDecoder._se_v1("").intern())) {
                    fallbackIndex = 0;
                }
                break;
        }

        int mode;
        // Indices 2 and -1 share the default, so an unmatched word keeps -1 and yields mode 1,
        // just as index 2 does.
        switch (fallbackIndex) {
            case 0:
                mode = 2;
                break;
            case 1:
                mode = -2;
                break;
            default:
                mode = 1;
                break;
        }

        Set primaryMatches = Sets.intersection(primaryKeys, words);
        if (!primaryMatches.isEmpty()) {
            // When both primary keywords are present, the one first in primaryKeys order decides.
            String primaryWord = (String) primaryMatches.iterator().next();
            int type = -1;
            switch (primaryWord.hashCode()) {
                case 3005871:
                    // This keyword yields the same type as no match.
                    primaryWord.equals(StringDecoder._se_v1("").intern());
                    break;
                case 3387192:
                    if (primaryWord.equals(StringDecoder._se_v1("").intern())) {
                        type = 0;
                    }
                    break;
            }

            return new ContentSpec(type, 0, mode);
        } else {
            Set tertiaryMatches = Sets.intersection(tertiaryKeys, words);
            Set secondaryMatches = Sets.intersection(secondaryKeys, words);
            // Either set alone is enough; the set with no match then falls back to its default
            // word.
            if (!tertiaryMatches.isEmpty() || !secondaryMatches.isEmpty()) {
                String defaultTertiary = StringDecoder._se_v1("").intern();
                String tertiaryWord = SetHelper.firstOrDefault(tertiaryMatches, defaultTertiary);
                // Starts at 1, and only the 3417674 case raises it to 2; every other word leaves
                // 1.
                int variant = 1;
                switch (tertiaryWord.hashCode()) {
                    case -1274499742:
                        tertiaryWord.equals(defaultTertiary);
                        break;
                    case 3417674:
                        if (tertiaryWord.equals(StringDecoder._se_v1("").intern())) {
                            variant = 2;
                        }
                        break;
                }

                String defaultSecondary = StringDecoder._se_v1("").intern();
                String secondaryWord = SetHelper.firstOrDefault(secondaryMatches, defaultSecondary);
                int secondaryIndex = -1;
                switch (secondaryWord.hashCode()) {
                    case -1360216880:
                        if (secondaryWord.equals(defaultSecondary)) {
                            secondaryIndex = 2;
                        }
                        break;
                    case -905816648:
                        if (secondaryWord.equals(StringDecoder._se_v1("").intern())) {
                            secondaryIndex = 1;
                        }
                        break;
                    case 99657:
                        if (secondaryWord.equals(StringDecoder._se_v1("").intern())) {
                            secondaryIndex = 0;
                        }
                        break;
                }

                int type;
                // Index 0 gives type 2, index 1 gives type 3, and index 2 or an unmatched -1 gives
                // type 1, so this branch always yields a type from 1 to 3.
                switch (secondaryIndex) {
                    case 0:
                        type = 2;
                        break;
                    case 1:
                        type = 3;
                        break;
                    default:
                        type = 1;
                        break;
                }

                return new ContentSpec(type, variant, mode);
            } else {
                // No type-deciding keyword at all: type -1 and variant 0, with mode still taken
                // from the fallback set.
                return new ContentSpec(-1, 0, mode);
            }
        }
    }
}
