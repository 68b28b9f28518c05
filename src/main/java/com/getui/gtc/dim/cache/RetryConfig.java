/*
 * Maps a name to a fixed retry schedule (a key, a tag, a retry interval and an expiry in
 * milliseconds), or to null when the name is not recognised. The only entry point, forName, works
 * in two steps. First it turns the name into an entry index from 0 to 55 by switching on its hash
 * and confirming the match with equals. A second switch then folds those indices into groups that
 * share one construction. Three timing shapes occur: 5 seconds within 30 minutes, 6 hours within 1
 * day, and 1 day within 7 days. Nothing is shared between calls, and each match builds a new
 * instance.
 */
package com.getui.gtc.dim.cache;

import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

/**
 * The class is final and its only constructor is private, so instances come only from forName. All
 * four fields are final, so a returned config cannot change after it is built.
 */
public final class RetryConfig {

    /**
     * Delay between retries in milliseconds. The values assigned in this file are 5,000,
     * 21,600,000 or 86,400,000.
     */
    public final long intervalMillis;
    /**
     * Expiry window in milliseconds: 1,800,000, 86,400,000 or 604,800,000 here. In every entry it
     * exceeds the interval: 360 intervals fit in 30 minutes, 4 in a day and 7 in a week.
     */
    public final long expiryMillis;

    /**
     * Key and tag have package access, so only code in this package can read them, unlike the
     * public timing fields.
     */
    final String key;
    final String tag;

    /**
     * Stores the arguments exactly as given, with no range or null checks, so forName is
     * responsible for passing sensible values.
     */
    private RetryConfig(String key, String tag, long intervalMillis, long expiryMillis) {
        this.key = key;
        this.tag = tag;
        this.intervalMillis = intervalMillis;
        this.expiryMillis = expiryMillis;
    }

    /**
     * Returns null for a null, empty or unknown name. Otherwise it returns a newly built config,
     * so two calls with the same name give equal but distinct objects.
     */
    public static RetryConfig forName(String name) {

        // TextUtils.isEmpty treats null and "" alike. A null name therefore returns null here
        // instead of throwing a NullPointerException at name.hashCode below.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        // resolve the name to an entry index by hash, then confirm with equals
        int index = -1;
        // The hash switch narrows the name to at most one candidate without comparing strings. The
        // equals check inside each case rejects a different string that happens to share the hash,
        // and index then stays -1.
        switch (name.hashCode()) {
            case 320894021:
                // String.equals compares content, so this match does not depend on whether name
                // itself is interned. Only identical text sets the index.
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 0;
                }
                break;
            case 320894022:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 1;
                }
                break;
            case 320894982:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 2;
                }
                break;
            case 320894983:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 3;
                }
                break;
            case 320895943:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 4;
                }
                break;
            case 320895944:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 5;
                }
                break;
            case 320895945:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 6;
                }
                break;
            case 320896904:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 7;
                }
                break;
            case 320896905:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 8;
                }
                break;
            case 320919007:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 9;
                }
                break;
            case 320919008:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 10;
                }
                break;
            case 320919009:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 11;
                }
                break;
            case 320919011:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 12;
                }
                break;
            case 378146557:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 13;
                }
                break;
            case 378146558:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 14;
                }
                break;
            case 378147518:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 15;
                }
                break;
            case 378147519:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 16;
                }
                break;
            case 378149440:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 17;
                }
                break;
            case 378149441:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 18;
                }
                break;
            case 378150401:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 19;
                }
                break;
            case 378150402:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 20;
                }
                break;
            case 378151362:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 21;
                }
                break;
            case 378151363:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 22;
                }
                break;
            case 378152323:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 23;
                }
                break;
            case 378152324:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 24;
                }
                break;
            case 1672919129:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 25;
                }
                break;
            case 1672919131:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 26;
                }
                break;
            case 1672919132:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 27;
                }
                break;
            case 1672920090:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 28;
                }
                break;
            case 1672920092:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 29;
                }
                break;
            case 1672920093:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 30;
                }
                break;
            case 1672921051:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 31;
                }
                break;
            case 1672922012:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 32;
                }
                break;
            case 1672923934:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 33;
                }
                break;
            case 1672923936:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 34;
                }
                break;
            case 1672923937:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 35;
                }
                break;
            case 1672924895:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 36;
                }
                break;
            case 1672925856:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 37;
                }
                break;
            case 1674766171:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 38;
                }
                break;
            case 1674766172:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 39;
                }
                break;
            case 1674767132:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 40;
                }
                break;
            case 1674767133:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 41;
                }
                break;
            case 1674768093:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 42;
                }
                break;
            case 1674768094:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 43;
                }
                break;
            case 1674769054:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 44;
                }
                break;
            case 1674769055:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 45;
                }
                break;
            case 1674770015:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 46;
                }
                break;
            case 1674770016:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 47;
                }
                break;
            case 1674770976:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 48;
                }
                break;
            case 1674770977:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 49;
                }
                break;
            case 1674771937:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 50;
                }
                break;
            case 1674771938:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 51;
                }
                break;
            case 1674772898:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 52;
                }
                break;
            case 1674772899:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 53;
                }
                break;
            case 1674773859:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 54;
                }
                break;
            case 1674773860:
                if (name.equals(H299b8be0._se_v1("").intern())) {
                    index = 55;
                }
                break;
            // A hash with no matching case falls through here, and index stays -1, the same as a
            // failed equals check.
            default:
                break;
        }

        // Maps the resolved index to a schedule. Several indices share one construction: for
        // example, 0, 1, 15 and 16 all reach the first return, while -1 matches no case.
        switch (index) {
            case 0:
            case 1:
            case 15:
            case 16:
                // retry interval: 5s, expiry: 30mins
                return new RetryConfig(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), 5000, 30 * 60 * 1000);

            // Same timing as the group above, but built by its own return with its own key and tag
            // arguments. Indices 2, 42 and 43 land here.
            case 2:
            case 42:
            case 43:
                return new RetryConfig(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), 5000, 30 * 60 * 1000);

            // Indices 3, 40 and 41 get the 5-second, 30-minute timing, that is 5,000 ms and 30 *
            // 60 * 1000 = 1,800,000 ms.
            case 3:
            case 40:
            case 41:
                return new RetryConfig(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), 5000, 30 * 60 * 1000);

            // Indices 4, 19 and 20 share this return, with the same 5,000 and 1,800,000 ms values.
            case 4:
            case 19:
            case 20:
                return new RetryConfig(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), 5000, 30 * 60 * 1000);

            // Indices 5, 17 and 18 share this return. Adding an index means placing its case label
            // in exactly one group, because a label appearing twice does not compile.
            case 5:
            case 17:
            case 18:
                return new RetryConfig(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), 5000, 30 * 60 * 1000);

            // Indices 6, 21 and 22 share this return, again with the short 5-second retry inside a
            // 30-minute window.
            case 6:
            case 21:
            case 22:
                return new RetryConfig(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), 5000, 30 * 60 * 1000);

            // Four indices, 7, 8, 13 and 14, share this return, the last group using the 5-second
            // timing.
            case 7:
            case 8:
            case 13:
            case 14:
                return new RetryConfig(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), 5000, 30 * 60 * 1000);

            // 6 * 3600_000 = 21,600,000 ms (6 hours) and 24 * 3600_000 = 86,400,000 ms (1 day).
            // Both are computed as int and widened to long on the call, well inside the int range.
            case 9:
            case 10:
            case 11:
            case 12:
            case 38:
            case 39:
                // retry interval: 6h, expiry: 1 day
                return new RetryConfig(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), 6 * 3600_000, 24 * 3600_000);

            // 24 * 3600_000 = 86,400,000 ms interval and 7 * 24 * 3600_000 = 604,800,000 ms
            // expiry, still below Integer.MAX_VALUE (2,147,483,647). A 25-day product would
            // overflow int before widening unless one factor is written as a long.
            case 23:
            case 24:
            case 36:
                // retry interval: 1 day, expiry: 7 days
                return new RetryConfig(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), 24 * 3600_000, 7 * 24 * 3600_000);

            // Indices 25, 26, 27, 44 and 45 get the daily retry within a week, through a separate
            // return from the group above.
            case 25:
            case 26:
            case 27:
            case 44:
            case 45:
                return new RetryConfig(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), 24 * 3600_000, 7 * 24 * 3600_000);

            // Indices 28, 29, 30, 46 and 47 share this return with the same 86,400,000 and
            // 604,800,000 ms values.
            case 28:
            case 29:
            case 30:
            case 46:
            case 47:
                return new RetryConfig(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), 24 * 3600_000, 7 * 24 * 3600_000);

            // Indices 31, 48 and 49 share this return with the daily, 7-day timing.
            case 31:
            case 48:
            case 49:
                return new RetryConfig(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), 24 * 3600_000, 7 * 24 * 3600_000);

            // Indices 32, 52 and 53 share this return with the daily, 7-day timing.
            case 32:
            case 52:
            case 53:
                return new RetryConfig(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), 24 * 3600_000, 7 * 24 * 3600_000);

            // Indices 33, 34, 35, 50 and 51 share this return with the daily, 7-day timing.
            case 33:
            case 34:
            case 35:
            case 50:
            case 51:
                return new RetryConfig(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), 24 * 3600_000, 7 * 24 * 3600_000);

            // Indices 37, 54 and 55 close the table. All 56 indices from 0 to 55 are assigned to
            // exactly one group.
            case 37:
            case 54:
            case 55:
                return new RetryConfig(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern(), 24 * 3600_000, 7 * 24 * 3600_000);

            // Only index -1 reaches this branch, because every index the first switch can assign
            // appears as a label above.
            default:
                break;
        }

        // The single null exit for names that passed the emptiness check but matched no entry, so
        // callers must check for null before reading any field.
        return null;
    }
}
