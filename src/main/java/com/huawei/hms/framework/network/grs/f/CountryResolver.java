/*
 * Turns a service's route-by setting into a country code for URL lookup. getCountryCode returns
 * null for an empty setting and a fixed decoded value for two special settings; anything else is
 * handed to getCountryByKeys. That method splits the setting into keys and tries them in order,
 * taking the serve, registration or issue country from GrsBaseInfo, or fetching a value through
 * GrsValueLoader. The result goes to LocalConfigParser.getServiceUrls, which stops only on null.
 */
package com.huawei.hms.framework.network.grs.f;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The Grs country resolver.
 */
public class CountryResolver {
    private static final String TAG = "";
    /**
     * Keys that select where the country is taken from.
     */
    public static final Set<String> COUNTRY_SOURCE_KEYS = Collections.unmodifiableSet(new HashSet<String>(16) {
        {
            add(StringDecoder._se_v1("").intern());
            add(StringDecoder._se_v1("").intern());
            add(StringDecoder._se_v1("").intern());
            add(StringDecoder._se_v1("").intern());
        }
    });

    private static String getCountryByKeys(Context context, com.huawei.hms.framework.network.grs.e.GrsStorageProvider grsStorageProvider, String para,
            GrsBaseInfo grsBaseInfo, boolean isCountryAware) {
        String serCountry = grsBaseInfo.getSerCountry();
        String regCountry = grsBaseInfo.getRegCountry();
        String issueCountry = grsBaseInfo.getIssueCountry();
        // The setting is split on a decoded separator and each key is trimmed; the first key that
        // yields a country wins. For example, with two keys where the first names an empty
        // base-info country, the second key decides.
        for (String key : para.split(StringDecoder._se_v1("").intern())) {
            // Unrecognized keys are skipped silently.
            if (COUNTRY_SOURCE_KEYS.contains(key.trim())) {
                // A base-info country is used only when it is non-empty and differs from a decoded
                // placeholder value; otherwise the loop goes on to the next key.
                if (StringDecoder._se_v1("").intern().equals(key.trim()) && !TextUtils.isEmpty(serCountry)
                        && !StringDecoder._se_v1("").intern().equals(serCountry)) {
                    Logger.i(TAG, StringDecoder._se_v1("").intern() + serCountry);
                    return serCountry;
                } else if (StringDecoder._se_v1("").intern().equals(key.trim()) && !TextUtils.isEmpty(regCountry)
                        && !StringDecoder._se_v1("").intern().equals(regCountry)) {
                    Logger.i(TAG, StringDecoder._se_v1("").intern() + regCountry);
                    return regCountry;
                } else if (StringDecoder._se_v1("").intern().equals(key.trim()) && !TextUtils.isEmpty(issueCountry)
                        && !StringDecoder._se_v1("").intern().equals(issueCountry)) {
                    Logger.i(TAG, StringDecoder._se_v1("").intern() + issueCountry);
                    return issueCountry;
                } else {
                    // Only the fourth key reaches this point with an effect; a recognized key
                    // whose country was unusable falls through here and the loop continues.
                    if (StringDecoder._se_v1("").intern().equals(key.trim())) {
                        com.huawei.hms.framework.network.grs.query.GrsValueLoader grsValueLoader =
                                new com.huawei.hms.framework.network.grs.query.GrsValueLoader(context, grsStorageProvider, grsBaseInfo);
                        // A new loader is built for every call, and its result is returned as is,
                        // without the emptiness check used for base-info countries.
                        serCountry = grsValueLoader.fetchValue(isCountryAware);
                        Logger.i(TAG, StringDecoder._se_v1("").intern() + serCountry);
                        return serCountry;
                    }
                }
            }
        }
        // The empty string, unlike null, does not stop getServiceUrls; there getDomain returns
        // null for it.
        return "";
    }

    /**
     * Get country string.
     *
     * @param context               the context
     * @param manager               the storage provider
     * @param countryArgPostion     the country source keys
     * @param grsBaseInfo           the grs base info
     * @param isBelongToUnContainer passed on when the country has to be fetched
     * @return the country, or null when no keys are given
     */
    public static String getCountryCode(Context context, com.huawei.hms.framework.network.grs.e.GrsStorageProvider manager,
                           String countryArgPostion, GrsBaseInfo grsBaseInfo, boolean isBelongToUnContainer) {
        // An empty setting is logged and then falls through to return null.
        if (TextUtils.isEmpty(countryArgPostion)) {
            Logger.w(TAG, StringDecoder._se_v1("").intern());
        } else if (StringDecoder._se_v1("").intern().equals(countryArgPostion)
                || StringDecoder._se_v1("").intern().equals(countryArgPostion)) {
            Logger.v(TAG, StringDecoder._se_v1("").intern());
            // These two settings short-circuit to a fixed decoded country without consulting the
            // base info.
            return StringDecoder._se_v1("").intern();
        } else {
            return getCountryByKeys(context, manager, countryArgPostion, grsBaseInfo, isBelongToUnContainer);
        }
        return null;
    }

}
