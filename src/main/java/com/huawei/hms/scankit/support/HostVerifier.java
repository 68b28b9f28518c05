/*
 * Checks whether a URL's host matches one of the digest strings in trustedDomains. isTrustedHost
 * passes each entry to matchesDomain with a suffix length of two. matchesDomain gets the host
 * through extractHost and takes its last two separator-joined pieces with lastDomainLabels. It
 * then compares DigestUtil.hashString of the whole host, and then of that suffix, against the
 * entry. Failures along the way are logged through Logger2 and end in false or null instead of an
 * exception.
 */
package com.huawei.hms.scankit.support;

import android.annotation.TargetApi;
import android.text.TextUtils;
import android.webkit.URLUtil;

import apkmanager.stringen.v1.StringDecoder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public class HostVerifier {
    /**
     * matchesDomain compares each entry with DigestUtil.hashString output, so entries hold digest
     * strings rather than plain host names; an empty entry never matches.
     */
    public static final String[] trustedDomains = new String[] {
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
            StringDecoder._se_v1("").intern()
    };

    public static String lastDomainLabels(final String domain, final int topDomainCount) {
        // Empty input or a non-positive count is logged and returned unchanged, so null stays
        // null.
        if (TextUtils.isEmpty(domain) || topDomainCount <= 0) {
            Logger2.warn(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return domain;
        }

        // split takes a regular expression and drops trailing empty strings.
        String[] labels = domain.split(StringDecoder._se_v1("").intern());
        // Too few pieces yields an empty string, which matchesDomain treats as a failed lookup.
        if (labels.length < topDomainCount) {
            return "";
        }

        // Example: pieces [a, b, c] with count 2 start at index 3 - 2 = 1, giving b, then the
        // separator, then c.
        StringBuffer lastLabels = new StringBuffer();
        lastLabels.append(labels[labels.length - topDomainCount]);
        for (int i = 1; i < topDomainCount; i++) {
            lastLabels.append(StringDecoder._se_v1("").intern());
            lastLabels.append(labels[labels.length - topDomainCount + i]);
        }
        return lastLabels.toString();
    }

    /**
     * In a DEBUG build every URL is accepted without any host check.
     */
    public static boolean isTrustedHost(final String url) {
        if (BuildConfig.DEBUG) {
            return true;
        }

        // Stops at the first entry that matches; false only after every entry has been tried.
        for (String trustedDomain : trustedDomains) {
            if (matchesDomain(url, trustedDomain, 2)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true when the digest of the whole host equals trustedDomain. Also returns true when
     * the digest of its last lastLabelsCount pieces equals trustedDomain and the rest of the host
     * passes two checks on its prefix. Every other path returns false.
     */
    public static boolean matchesDomain(final String url, final String trustedDomain,
                                         int lastLabelsCount) {
        String host = extractHost(url);
        boolean emptyHost = TextUtils.isEmpty(host);
        String tag = StringDecoder._se_v1("").intern();
        String msg;
        if (!emptyHost && !TextUtils.isEmpty(trustedDomain)) {
            String actualLastLabels = lastDomainLabels(host, lastLabelsCount);
            if (TextUtils.isEmpty(actualLastLabels)) {
                msg = StringDecoder._se_v1("").intern();
            } else {
                // An exact whole-host digest match succeeds without any prefix checks.
                if (trustedDomain.equals(DigestUtil.hashString(host))) {
                    return true;
                }
                // A suffix digest mismatch returns false directly, without logging.
                if (!trustedDomain.equals(DigestUtil.hashString(actualLastLabels))) {
                    return false;
                }
                try {
                    // The prefix is everything in front of the matched suffix; it must end with
                    // the joining string and match the pattern.
                    String prefixMatcher = host.substring(0, host.length() - actualLastLabels.length());
                    if (!prefixMatcher.endsWith(StringDecoder._se_v1("").intern())) {
                        return false;
                    }

                    return prefixMatcher.matches(StringDecoder._se_v1("").intern());
                } catch (IndexOutOfBoundsException e) {
                    msg = LogMessageBuilder.of(StringDecoder._se_v1("").intern())
                            .append(e.getMessage()).toString();
                } catch (Exception e) {
                    msg = LogMessageBuilder.of(StringDecoder._se_v1("").intern())
                            .append(e.getMessage()).toString();
                }
            }
        } else {
            msg = StringDecoder._se_v1("").intern();
        }
        // Shared exit for empty input, a too-short host and caught exceptions; each of these sets
        // msg first.
        Logger2.error(tag, msg);
        return false;
    }

    /**
     * Returns the host part of a network URL, the input itself when it is empty, and null
     * otherwise.
     */
    @TargetApi(9)
    public static String extractHost(final String url) {
        boolean empty = TextUtils.isEmpty(url);
        String tag = StringDecoder._se_v1("").intern();
        if (empty) {
            Logger2.warn(tag, StringDecoder._se_v1("").intern());
            return url;
        }

        try {
            // URLUtil.isNetworkUrl accepts only http and https URLs; the lower-cased prefix test
            // excludes a further case before parsing.
            if (URLUtil.isNetworkUrl(url) && !url.toLowerCase(Locale.US)
                    .startsWith(StringDecoder._se_v1("").intern())) {
                URI uri = new URI(url);
                // URI.getHost can itself return null, for example when the URI has no authority
                // component.
                return uri.getHost();
            }
        } catch (URISyntaxException e) {
            Logger2.error(tag, LogMessageBuilder.of(StringDecoder._se_v1("").intern())
                    .append(e.getMessage()).toString());
            return null;
        }

        Logger2.error(tag, StringDecoder._se_v1("").intern());
        return null;
    }
}
