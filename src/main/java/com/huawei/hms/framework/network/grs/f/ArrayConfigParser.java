/*
 * Concrete LocalConfigParser for configuration JSON whose top level holds an array of service
 * entries under a decoded key. The first entry of that array gives the version and, optionally, an
 * embedded service list. The loading constructor makes the parent's loadBrandConfig read the
 * brand-prefixed file and call back parseCountryGroups (only when country-aware), parseConfigInfo
 * and parseServices, in that order. isInitialized becomes true only when all three return 0. Every
 * parse method returns 0 on success and -1 on a missing key, an empty required array or any
 * JSONException.
 */
package com.huawei.hms.framework.network.grs.f;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parser for GRS configuration JSON.
 */
public class ArrayConfigParser extends LocalConfigParser {

    /**
     * Loads the configuration of the given brand service, falling back to the default one when it is empty.
     *
     * @param context      the context
     * @param brandService the brand service
     * @param isCountry    value for the inherited flag {@code isCountryAware}
     */
    public ArrayConfigParser(Context context, String brandService, boolean isCountry) {
        String service = brandService;
        isCountryAware = isCountry;
        // An empty or null brand service is replaced by a fixed decoded default name before
        // loading.
        if (TextUtils.isEmpty(brandService)) {
            service = StringDecoder._se_v1("").intern();
        }
        // A non-zero result leaves isInitialized false; anything parsed before the failing step
        // stays in the inherited fields.
        if (loadBrandConfig(service, context) == 0) {
            isInitialized = true;
        }
    }

    /**
     * Creates a parser with the given flags and without loading a configuration.
     *
     * @param isInitialized value for the inherited flag {@code isInitialized}
     * @param isCountry     value for the inherited flag {@code isCountryAware}
     */
    public ArrayConfigParser(boolean isInitialized, boolean isCountry) {
        // Nothing is parsed here; the inherited config fields stay unset until a parse method is
        // called.
        isCountryAware = isCountry;
        this.isInitialized = isInitialized;
    }

    @Override
    public int parseConfigInfo(String jsonStr) {
        String tag = StringDecoder._se_v1("").intern();
        // Every call starts a new LocalConfig. serviceNames is not reset, so parseServiceArray
        // skips names already recorded and leaves them out of this new config.
        localConfig = new com.huawei.hms.framework.network.grs.local.model.LocalConfig();
        JSONArray serviceArray;
        JSONObject service;
        String cacheExpireTime;
        JSONArray resArr;
        try {
            serviceArray = new JSONObject(jsonStr).getJSONArray(StringDecoder._se_v1("").intern());
            // An empty top-level array makes getJSONObject(0) throw, which the catch below turns
            // into -1.
            service = serviceArray.getJSONObject(0);
            cacheExpireTime = service.getString(StringDecoder._se_v1("").intern());
            localConfig.setVersion(cacheExpireTime);
            resArr = service.getJSONArray(StringDecoder._se_v1("").intern());
            // An empty array under this key rejects the whole configuration before any embedded
            // services are parsed.
            if (resArr == null || resArr.length() == 0) {
                return -1;
            }
            // The embedded service list is optional; without it only the version is set and 0 is
            // returned.
            if (service.has(tag)) {
                parseServiceArray(service.getJSONArray(tag));
            }
        } catch (JSONException e) {
            Logger.w
                (StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),
                    StringUtils.anonymizeMessage(e.getMessage()));
            return -1;
        }
        return 0;
    }

    @Override
    public int parseCountryGroups(String jsonStr) {
        JSONObject rootJObject;
        com.huawei.hms.framework.network.grs.local.model.CountryGroup countryGroup;
        JSONArray countriesArray = null;
        JSONArray groupArray;
        String fallbackCountriesKey = StringDecoder._se_v1("").intern();
        String primaryCountriesKey = StringDecoder._se_v1("").intern();
        String fallbackGroupsKey = StringDecoder._se_v1("").intern();
        String primaryGroupsKey = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // The list is replaced on every call, so groups from an earlier parse never accumulate.
        allCountryGroups = new ArrayList<>(16);
        try {
            rootJObject = new JSONObject(jsonStr);
            // The primary key wins when both are present; with neither key present the method logs
            // and returns -1.
            if (rootJObject.has(primaryGroupsKey)) {
                groupArray = rootJObject.getJSONArray(primaryGroupsKey);
            } else if (rootJObject.has(fallbackGroupsKey)) {
                groupArray = rootJObject.getJSONArray(fallbackGroupsKey);
            } else {
                Logger.e(tag, StringDecoder._se_v1("").intern());
                groupArray = null;
            }
            if (groupArray == null) {
                return -1;
            }
            // An empty group array leaves allCountryGroups empty and still returns 0.
            if (groupArray.length() != 0) {
                for (int groupIndex = 0; groupIndex < groupArray.length(); ++groupIndex) {
                    JSONObject grsCountryObj = groupArray.getJSONObject(groupIndex);
                    countryGroup = new com.huawei.hms.framework.network.grs.local.model.CountryGroup();
                    countryGroup.setId(grsCountryObj.getString(StringDecoder._se_v1("").intern()));
                    countryGroup.setDescription(grsCountryObj.getString(StringDecoder._se_v1("").intern()));
                    countryGroup.setName(grsCountryObj.getString(StringDecoder._se_v1("").intern()));

                    if (grsCountryObj.has(primaryCountriesKey)) {
                        countriesArray = grsCountryObj.getJSONArray(primaryCountriesKey);
                    } else if (grsCountryObj.has(fallbackCountriesKey)) {
                        countriesArray = grsCountryObj.getJSONArray(fallbackCountriesKey);
                    } else {
                        Logger.w(tag, StringDecoder._se_v1("").intern());
                        countriesArray = null;
                    }
                    Set<String> serAreaSet = new HashSet<>(16);
                    // One group without countries fails the whole parse. For example, with groups
                    // A (two countries) then B (none), allCountryGroups keeps A and the method
                    // returns -1.
                    if (countriesArray == null || countriesArray.length() == 0) {
                        return -1;
                    }
                    for (int i = 0; i < countriesArray.length(); ++i) {
                        // Countries go into a set, so repeated entries in one group collapse into
                        // a single entry.
                        serAreaSet.add((String) countriesArray.get(i));
                    }
                    countryGroup.setCountries(serAreaSet);
                    allCountryGroups.add(countryGroup);

                }
            }
        } catch (JSONException e) {
            Logger.w
                (tag, StringDecoder._se_v1("").intern(), StringUtils.anonymizeMessage(e.getMessage()));
            return -1;
        }
        return 0;
    }

    @Override
    public int parseServices(String jsonStr) {
        // Delegates to the shared parser, which reads the top-level service array and stores
        // entries only when country-aware.
        return parseServicesJson(jsonStr);
    }
}
