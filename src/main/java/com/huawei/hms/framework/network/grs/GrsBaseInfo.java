/*
 * Holds the three country parameters and turns them, together with the package name and an
 * optional configuration version, into an ampersand-joined name=value string that serves both as a
 * cache key and as a request query.
 */
package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

/**
 * The parameters of a route lookup: the countries that pick the endpoints.
 */
public class GrsBaseInfo {
    private String serCountry;
    private String regCountry;
    private String issueCountry;

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    /**
     * The key that the caches and stores keep the answers to these parameters under.
     */
    public String getGrsParasKey(boolean withRegCountry, boolean withIssueCountry, Context context) {
        // Same text as the request joint with no configuration version, so the key changes
        // whenever an included country or the package changes.
        return getGrsReqParamJoint(withRegCountry, withIssueCountry, null, context);
    }

    /**
     * The query string of a request to the GRS servers: the countries, the local configuration's version and the app.
     */
    public String getGrsReqParamJoint(boolean withRegCountry, boolean withIssueCountry, String configVersion,
            Context context) {
        StringBuilder joint = new StringBuilder();
        append(joint, StringDecoder._se_v1("").intern(), serCountry);
        if (withRegCountry) {
            append(joint, StringDecoder._se_v1("").intern(), regCountry);
        }
        if (withIssueCountry) {
            append(joint, StringDecoder._se_v1("").intern(), issueCountry);
        }
        append(joint, StringDecoder._se_v1("").intern(), configVersion);
        // The context must be non-null here; the package name ends the string whenever it is
        // non-empty.
        append(joint, StringDecoder._se_v1("").intern(), context.getPackageName());
        return joint.toString();
    }

    private static void append(StringBuilder joint, String name, String value) {
        // Null or empty values are left out together with their name, and '&' goes only between
        // present pairs. Example: ser CN, empty reg, issue DE, no version, package p, both flags
        // true: three pairs carrying CN, DE and p joined by two '&', with no reg or version pair.
        if (!TextUtils.isEmpty(value)) {
            if (joint.length() > 0) {
                joint.append('&');
            }
            joint.append(name).append('=').append(value);
        }
    }
}
