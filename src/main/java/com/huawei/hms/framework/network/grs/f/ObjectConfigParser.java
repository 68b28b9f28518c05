/*
 * Parses GRS configuration JSON into the LocalConfig, ServiceInfo, Endpoint and CountryGroup
 * models that the LocalConfigParser base holds in localConfig, allCountryGroups and serviceNames.
 * The constructor calls loadBrandConfig and marks the parser initialized only when that returns 0.
 * The three parse overrides return 0 on success and -1 on a JSON error or on missing required
 * data. parseConfigInfo replaces localConfig and parseCountryGroups replaces allCountryGroups,
 * while parseServices adds to localConfig and creates it if it is null. Global and per-service
 * country groups both go through parseCountryGroupObject, which accepts either of two keys for a
 * group's country array.
 */
package com.huawei.hms.framework.network.grs.f;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObjectConfigParser extends LocalConfigParser {

    /**
     * isCountryAware is read later by parseServices to decide whether a service is fully parsed or
     * only its name is recorded. isInitialized is set only when loadBrandConfig returns 0; any
     * other result leaves it unchanged.
     */
    public ObjectConfigParser(Context context, boolean isCountryAware) {
        this.isCountryAware = isCountryAware;

        if (loadBrandConfig(H299b8be0._se_v1("").intern(), context) == 0) {
            isInitialized = true;
        }
    }

    /**
     * Each key of serviceJsonObj becomes a group id, and its value must be an object with a
     * description, a name and a country array. Countries go into a HashSet, so duplicates
     * collapse: the array ["a","a","b"] yields the set {a, b}. Any JSONException, such as a
     * missing name or a group value that is not an object, returns an empty list rather than the
     * groups parsed so far.
     */
    private List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> parseCountryGroupObject(JSONObject serviceJsonObj) {
        String tag = H299b8be0._se_v1("").intern();
        String fixedCountryStr = H299b8be0._se_v1("").intern();
        String groupStr = H299b8be0._se_v1("").intern();

        try {
            List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroups = new ArrayList<>(16);
            Iterator<String> groupKeyIterator = serviceJsonObj.keys();

            while (groupKeyIterator.hasNext()) {
                String groupName = groupKeyIterator.next();
                com.huawei.hms.framework.network.grs.local.model.CountryGroup countryGroup =
                        new com.huawei.hms.framework.network.grs.local.model.CountryGroup();

                countryGroup.setId(groupName);
                JSONObject groupObj = serviceJsonObj.getJSONObject(groupName);
                countryGroup.setDescription(groupObj.getString(H299b8be0._se_v1("").intern()));
                countryGroup.setName(groupObj.getString(H299b8be0._se_v1("").intern()));
                JSONArray fixedArray;
                // The first key wins when a group carries both, so the second key is only a
                // fallback.
                if (groupObj.has(groupStr)) {
                    fixedArray = groupObj.getJSONArray(groupStr);
                } else if (groupObj.has(fixedCountryStr)) {
                    fixedArray = groupObj.getJSONArray(fixedCountryStr);
                } else {
                    Logger.w(tag,
                            H299b8be0._se_v1("").intern());
                    fixedArray = null;
                }

                Set<String> fixedCountrySet = new HashSet<>(16);
                // a single group without countries discards the whole result
                if (fixedArray == null || fixedArray.length() == 0) {
                    return new ArrayList<>();
                }
                for (int i = 0; i < fixedArray.length(); i++) {
                    // Elements must be strings. The cast throws ClassCastException otherwise, and
                    // the JSONException handler below does not catch it.
                    fixedCountrySet.add((String) fixedArray.get(i));
                }

                countryGroup.setCountries(fixedCountrySet);
                countryGroups.add(countryGroup);
            }

            return countryGroups;
        } catch (JSONException e) {
            Logger.w(tag,
                H299b8be0._se_v1("").intern(),
                StringUtils.anonymizeMessage(e.getMessage()));
            return new ArrayList<>();
        }
    }

    /**
     * groupArray is never read; only the object form is parsed, and a null or empty object yields
     * an empty list.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> parseCountryGroupNode(JSONArray groupArray, JSONObject groupObject) {
        if (groupObject != null && groupObject.length() != 0) {
            return parseCountryGroupObject(groupObject);
        }
        return new ArrayList<>();
    }

    /**
     * A fresh LocalConfig is installed first, so services from any earlier parse are dropped even
     * when this call fails. The info object, version, cache time and service array are all
     * required; a missing one throws and returns -1.
     */
    @Override
    public int parseConfigInfo(String providedCache) {
        localConfig = new com.huawei.hms.framework.network.grs.local.model.LocalConfig();

        try {
            JSONObject cacheJson = new JSONObject(providedCache);

            JSONObject cacheInfoJson = cacheJson.getJSONObject(H299b8be0._se_v1("").intern());
            String version = cacheInfoJson.getString(H299b8be0._se_v1("").intern());
            long cacheTime = cacheInfoJson.getLong(H299b8be0._se_v1("").intern());

            JSONArray serviceArray = cacheInfoJson.getJSONArray(H299b8be0._se_v1("").intern());

            // Version and cache time are stored before the array check. An empty service array
            // therefore returns -1 with both values already set. The array's contents are not
            // parsed here.
            localConfig.setVersion(version);
            localConfig.setCacheTime(cacheTime);

            if (serviceArray == null || serviceArray.length() == 0) {
                return -1;
            }
        } catch (JSONException e) {
            Logger.w(H299b8be0._se_v1("").intern(),
                H299b8be0._se_v1("").intern(),
                StringUtils.anonymizeMessage(e.getMessage()));
            return -1;
        }
        return 0;
    }

    @Override
    public int parseCountryGroups(String responseString) {
        String tag = H299b8be0._se_v1("").intern();
        String fixedCountryStr = H299b8be0._se_v1("").intern();
        String groupStr = H299b8be0._se_v1("").intern();
        allCountryGroups = new ArrayList<>(16);

        try {
            JSONObject serviceJson = new JSONObject(responseString);
            JSONObject groupObj = null;
            if (serviceJson.has(groupStr)) {
                groupObj = serviceJson.getJSONObject(groupStr);
            } else if (serviceJson.has(fixedCountryStr)) {
                groupObj = serviceJson.getJSONObject(fixedCountryStr);
            } else {
                Logger.e(tag,
                    H299b8be0._se_v1("").intern());
            }

            if (groupObj == null) {
                return -1;
            } else if (groupObj.length() != 0) {
                List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroups = parseCountryGroupObject(groupObj);
                allCountryGroups.addAll(countryGroups);
            }
        } catch (JSONException e) {
            Logger.w(tag,
                H299b8be0._se_v1("").intern(),
                StringUtils.anonymizeMessage(e.getMessage()));
            return -1;
        }
        return 0;
    }

    @Override
    public int parseServices(String serviceConfigStr) {
        String fixedCountryStr = H299b8be0._se_v1("").intern();
        String groupStr = H299b8be0._se_v1("").intern();
        String urlStr = H299b8be0._se_v1("").intern();
        String epnameStr = H299b8be0._se_v1("").intern();
        String tag = H299b8be0._se_v1("").intern();
        try {
            JSONObject localConfigObj = new JSONObject(serviceConfigStr);
            JSONObject serviceJson = localConfigObj.getJSONObject(H299b8be0._se_v1("").intern());
            Iterator<String> serviceIterator = serviceJson.keys();

            while (serviceIterator.hasNext()) {
                String serviceName = serviceIterator.next();
                com.huawei.hms.framework.network.grs.local.model.ServiceInfo serviceGroup =
                        new com.huawei.hms.framework.network.grs.local.model.ServiceInfo();
                serviceGroup.setName(serviceName);
                // serviceNames persists across calls, so a name parsed by an earlier call is
                // skipped here. Its earlier ServiceInfo is kept.
                if (serviceNames.contains(serviceName)) {
                    continue;
                }
                // The name is recorded before any parsing. A service whose parsing throws
                // therefore stays marked and is skipped by every later call.
                serviceNames.add(serviceName);

                // without isCountryAware the service is only marked as seen
                if (!isCountryAware) {
                    continue;
                }
                JSONObject groupsJson = serviceJson.getJSONObject(serviceName);
                serviceGroup.setRouteBy(groupsJson.getString(H299b8be0._se_v1("").intern()));
                JSONArray endpointInfoArray = groupsJson.getJSONArray(H299b8be0._se_v1("").intern());
                for (int i = 0; i < endpointInfoArray.length(); i++) {
                    JSONObject epInfoJson = (JSONObject) endpointInfoArray.get(i);
                    com.huawei.hms.framework.network.grs.local.model.Endpoint endpointInfo =
                            new com.huawei.hms.framework.network.grs.local.model.Endpoint();

                    String epName;
                    // Endpoint naming falls back from the first key to the second and then to a
                    // fixed default.
                    if (epInfoJson.has(epnameStr)) {
                        epName = epInfoJson.getString(epnameStr);
                    } else if (epInfoJson.has(urlStr)) {
                        epName = epInfoJson.getString(urlStr);
                    } else {
                        Logger.v(tag, H299b8be0._se_v1("").intern());
                        epName = H299b8be0._se_v1("").intern();
                    }
                    endpointInfo.setName(epName);

                    JSONObject epParameters = epInfoJson.getJSONObject(H299b8be0._se_v1("").intern());
                    Map<String, String> paramsMap = new ConcurrentHashMap<>(16);
                    Iterator<String> paramKeyIterator = epParameters.keys();
                    String key;
                    String value;
                    // Only entries whose key and value are both non-empty are kept. An empty
                    // parameters object gives an empty map, not null.
                    while (paramKeyIterator.hasNext()) {
                        key = paramKeyIterator.next();
                        value = epParameters.getString(key);
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            paramsMap.put(key, epParameters.getString(key));
                        }
                    }
                    endpointInfo.setUrls(paramsMap);

                    // Endpoints are keyed by name, so a later endpoint with the same name replaces
                    // an earlier one.
                    serviceGroup.putEndpoint(endpointInfo.getName(), endpointInfo);
                }

                // countryGroups stays null when the service has neither group key. It is an empty
                // list when a group object is present but empty or malformed.
                List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroups = null;
                JSONObject countryGroupsObj;
                if (groupsJson.has(groupStr)) {
                    countryGroupsObj = groupsJson.getJSONObject(groupStr);
                    countryGroups = parseCountryGroupNode(null, countryGroupsObj);
                } else if (groupsJson.has(fixedCountryStr)) {
                    countryGroupsObj = groupsJson.getJSONObject(fixedCountryStr);
                    countryGroups = parseCountryGroupNode(null, countryGroupsObj);
                } else {
                    Logger.v(tag, H299b8be0._se_v1("").intern());
                }

                serviceGroup.setCountryGroups(countryGroups);

                if (localConfig == null) {
                    localConfig = new com.huawei.hms.framework.network.grs.local.model.LocalConfig();
                }

                localConfig.putService(serviceName, serviceGroup);
            }
        } catch (JSONException e) {
            Logger.w(tag, H299b8be0._se_v1("").intern(),
                StringUtils.anonymizeMessage(e.getMessage()));
            return -1;
        }
        return 0;
    }
}
