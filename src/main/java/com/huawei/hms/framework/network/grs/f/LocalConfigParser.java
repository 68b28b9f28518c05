/*
 * Abstract base that loads service configuration from brand-prefixed files or assets and answers
 * URL lookups from it. loadBrandConfig goes through parseConfigFile to parseAppConfig, which runs
 * the subclass's parseCountryGroups, parseConfigInfo and parseServices in that order.
 * parseListedConfigs feeds extra files through parseServiceFile, which uses the shared
 * parseCountryFile and parseServicesJson. Parsed services go into localConfig, global country
 * groups into allCountryGroups, and serviceNames keeps every name seen so a later file cannot
 * replace a service. getServiceUrls resolves a country through CountryResolver, maps it to a group
 * id used as the domain, and returns that endpoint's map of interface name to URL.
 */
package com.huawei.hms.framework.network.grs.f;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LocalConfigParser {

    /**
     * Set by subclasses only when their initial load succeeded; exposed through isInitialized().
     */
    protected boolean isInitialized = false;

    /**
     * When false, country groups are never parsed, and parseServiceArray records service names but
     * stores no ServiceInfo.
     */
    protected boolean isCountryAware = false;

    /**
     * configs of all the services
     */
    protected com.huawei.hms.framework.network.grs.local.model.LocalConfig localConfig;

    /**
     * A list for all the country groups
     */
    protected List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> allCountryGroups;
    /**
     * Grows across every parse call and is never cleared here, so the first definition of a
     * service name wins.
     */
    protected Set<String> serviceNames = new HashSet<>(16);

    /**
     * Maps countries to the domains of their country groups
     */
    private Map<String, String> getDomainMap(final List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroups, GrsBaseInfo grsParas, String country) {
        // Seeded with one fixed decoded entry. Later groups overwrite earlier ones for the same
        // country, so when a country is in G1 and G2, G2's id is kept.
        Map<String, String> domainMap = new ConcurrentHashMap<>(16);
        domainMap.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        for (com.huawei.hms.framework.network.grs.local.model.CountryGroup group : countryGroups) {
            if (group.getCountries().contains(grsParas.getIssueCountry())) {
                domainMap.put(grsParas.getIssueCountry(), group.getId());
            }
            if (group.getCountries().contains(grsParas.getRegCountry())) {
                domainMap.put(grsParas.getRegCountry(), group.getId());
            }
            if (group.getCountries().contains(grsParas.getSerCountry())) {
                domainMap.put(grsParas.getSerCountry(), group.getId());
            }
            // getServiceUrls reads only the entry for this resolved country; the base-info entries
            // matter only when they equal it.
            if (group.getCountries().contains(country)) {
                Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                domainMap.put(country, group.getId());
            }
        }
        return domainMap;
    }

    /**
     * this is use for brand service, no need do other actions, just verify and parse
     */
    private int parseConfigFile(final String serviceName, final Context context) {

        // The raw text is read from a file or an asset; an empty result makes parseAppConfig
        // return -1.
        String result = com.huawei.hms.framework.network.grs.util.AssetReader.readFileOrAsset(serviceName, context);
        if (parseAppConfig(result) == 0) {
            Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), serviceName);
        } else {
            return -1;
        }
        return 0;
    }

    /**
     * Runs the parsing steps in order and returns the first non-zero result
     */
    private int parseAppConfig(String configString) {
        if (TextUtils.isEmpty(configString)) {
            return -1;
        }
        // Country groups are parsed first, and only in country-aware mode; a failure here skips
        // the remaining steps.
        if (this.isCountryAware) {
            int ret = parseCountryGroups(configString);
            if (ret != 0) {
                return ret;
            }
        }
        int ret = parseConfigInfo(configString);
        if (ret != 0) {
            return ret;
        }
        // The services step runs only after the version step succeeded, and its result is returned
        // directly.
        return parseServices(configString);
    }

    /**
     * Parses the country groups if none are loaded yet, then the services
     */
    private int parseServiceFile(String configString) {
        if (TextUtils.isEmpty(configString)) {
            return -1;
        }
        // Groups load only while none are present, so the first file that supplies them wins and
        // later files' groups are ignored.
        if (this.isCountryAware && (this.allCountryGroups == null || this.allCountryGroups.isEmpty())) {
            int ret = this.parseCountryFile(configString);
            if (ret != 0) {
                return ret;
            }
        }
        // Services are parsed even when the file had no group data, provided groups were already
        // loaded.
        return this.parseServicesJson(configString);
    }

    /**
     * Reads and parses the brand-prefixed config of the service
     */
    public int loadBrandConfig(final String serviceName, final Context context) {
        // The file name is the brand prefix followed directly by the service name.
        String brandName = GrsApp.getInstance().getBrand(StringDecoder._se_v1("").intern());
        if (parseConfigFile(brandName + serviceName, context) != 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Obtain the configs of all the services
     */
    public com.huawei.hms.framework.network.grs.local.model.LocalConfig getLocalConfig() {
        return localConfig;
    }

    /**
     * Obtain the specified service url by country
     */
    public String getUrl(Context context, com.huawei.hms.framework.network.grs.e.GrsStorageProvider storageProvider, GrsBaseInfo grsParas, String serviceName, String interfaceName, boolean isRefresh) {

        Map<String, String> stringHashMap = getServiceUrls(context, storageProvider, grsParas, serviceName, isRefresh);
        if (stringHashMap == null) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), serviceName);
            return null;
        }
        // Returns null when the service resolved but has no URL for this interface name.
        return stringHashMap.get(interfaceName);
    }

    /**
     * find domain by country code using country groups
     */
    public String getDomain(String country) {
        if (TextUtils.isEmpty(country)) {
            return null;
        }
        // A decoded special country maps straight to a fixed decoded domain, before any group is
        // checked.
        if (StringDecoder._se_v1("").intern().equals(country)) {
            return StringDecoder._se_v1("").intern();
        }
        if (allCountryGroups == null || allCountryGroups.isEmpty()) {
            return null;
        }
        // The first group containing the country wins, whereas getDomainMap keeps the last match.
        for (com.huawei.hms.framework.network.grs.local.model.CountryGroup group : allCountryGroups) {
            if (group.getCountries().contains(country)) {
                return group.getId();
            }
        }
        return null;

    }

    /**
     * Parse the country groups part of the config
     */
    public List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> parseCountryGroupArray(JSONArray countryGroupsNode) {
        String tag = StringDecoder._se_v1("").intern();
        String primaryCountriesKey = StringDecoder._se_v1("").intern();
        String fallbackCountriesKey = StringDecoder._se_v1("").intern();
        // Null or empty input yields a new empty list rather than null.
        if (countryGroupsNode == null || countryGroupsNode.length() == 0) {
            return new ArrayList<>();
        }
        try {
            List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroups = new ArrayList<>(16);

            for (int i = 0; i < countryGroupsNode.length(); i++) {
                JSONObject item = countryGroupsNode.getJSONObject(i);
                com.huawei.hms.framework.network.grs.local.model.CountryGroup group = new com.huawei.hms.framework.network.grs.local.model.CountryGroup();
                group.setId(item.getString(StringDecoder._se_v1("").intern()));
                group.setDescription(item.getString(StringDecoder._se_v1("").intern()));
                group.setName(item.getString(StringDecoder._se_v1("").intern()));

                JSONArray countries;
                if (item.has(primaryCountriesKey)) {
                    countries = item.getJSONArray(primaryCountriesKey);
                } else if (item.has(fallbackCountriesKey)) {
                    countries = item.getJSONArray(fallbackCountriesKey);
                } else {
                    Logger.w(tag, StringDecoder._se_v1("").intern());
                    countries = null;
                }
                Set<String> set = new HashSet<>(16);
                // One group without countries discards every group: with A (two countries) then B
                // (none), an empty list comes back.
                if (countries == null || countries.length() == 0) {
                    return new ArrayList<>();
                }
                for (int j = 0; j < countries.length(); j++) {
                    String country = (String) countries.get(j);
                    set.add(country);
                }
                group.setCountries(set);
                countryGroups.add(group);
            }
            return countryGroups;

        } catch (final JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), StringUtils.anonymizeMessage(e.getMessage()));
            return new ArrayList<>();
        }
    }

    /**
     * Obtain the url map of the service for the resolved country
     */
    public Map<String, String> getServiceUrls(Context context, com.huawei.hms.framework.network.grs.e.GrsStorageProvider storageProvider, GrsBaseInfo grsParas, String serviceName, boolean isRefresh) {
        // The field is read once so that every later step uses the same config object.
        final com.huawei.hms.framework.network.grs.local.model.LocalConfig configs = this.localConfig;
        String tag = StringDecoder._se_v1("").intern();
        com.huawei.hms.framework.network.grs.local.model.ServiceInfo serviceInfo;
        if (configs == null) {
            Logger.w(tag, StringDecoder._se_v1("").intern());
            return null;
        }
        serviceInfo = configs.getService(serviceName);
        if (serviceInfo == null) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), serviceName);
            return null;
        }
        // isRefresh is passed through to the resolver, which hands it to GrsValueLoader only for
        // the fetch key.
        String country = CountryResolver.getCountryCode(context, storageProvider, serviceInfo.getRouteBy(), grsParas, isRefresh);
        if (country == null) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), serviceInfo.getRouteBy());
            return null;
        }

        String domain;
        List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> cgs = serviceInfo.getCountryGroups();
        // Country groups specific to the service take precedence; without them the global
        // allCountryGroups decide through getDomain.
        if (cgs == null || cgs.size() == 0) {
            domain = getDomain(country);
        } else {
            Map<String, String> domains = getDomainMap(cgs, grsParas, country);
            domain = domains.get(country);
        }
        // Endpoints are keyed by the country-name value parsed in parseServiceArray; a null domain
        // or a missing entry ends in null.
        com.huawei.hms.framework.network.grs.local.model.Endpoint grsEndpointInfo = serviceInfo.getEndpoint(domain);
        if (grsEndpointInfo == null) {
            return null;
        }
        return grsEndpointInfo.getUrls();
    }

    /**
     * Parses the brand-prefixed config of each listed path that matches the pattern
     */
    public void parseListedConfigs(final Context context, final List<String> services) {
        // A null or empty list does nothing.
        if (services == null || services.size() <= 0) {
            return;
        }
        for (String path : services) {
            String msg = StringDecoder._se_v1("").intern() + path;
            String tag = StringDecoder._se_v1("").intern();
            Logger.d(tag, msg);
            // A path must be non-empty and match the decoded pattern across its whole length;
            // other paths are logged and skipped.
            if (TextUtils.isEmpty(path)
                    || !Pattern.matches(StringDecoder._se_v1("").intern(), path)) {
                Logger.i(tag, StringDecoder._se_v1("").intern(), path);
                continue;
            }
            String buildInfo = GrsApp.getInstance().getBrand(StringDecoder._se_v1("").intern());
            // Success and failure are only logged, and the loop goes on with the next path.
            int ret = parseServiceFile(com.huawei.hms.framework.network.grs.util.AssetReader.readFileOrAsset(buildInfo + path, context));
            if (ret == 0) {
                Logger.i(tag, StringDecoder._se_v1("").intern(), path);
            } else {
                Logger.i(tag, StringDecoder._se_v1("").intern(), path);
            }
        }
    }

    public abstract int parseConfigInfo(final String config);

    public Set<String> getServiceNames() {
        return serviceNames;
    }

    public abstract int parseServices(final String config);

    /**
     * Parse the service part of the config
     */
    public void parseServiceArray(JSONArray servicesNode) throws JSONException {
        // A null or empty array adds nothing and throws nothing.
        if (servicesNode == null || servicesNode.length() == 0) {
            return;
        }
        for (int i = 0; i < servicesNode.length(); i++) {
            JSONObject item = servicesNode.getJSONObject(i);
            com.huawei.hms.framework.network.grs.local.model.ServiceInfo serviceInfo = new com.huawei.hms.framework.network.grs.local.model.ServiceInfo();
            final String serviceName = item.getString(StringDecoder._se_v1("").intern());
            serviceInfo.setName(serviceName);
            // A name already recorded, even from another file, is skipped completely, so the first
            // definition stays.
            if (!serviceNames.contains(serviceName)) {
                serviceNames.add(serviceName);
                // Outside country-aware mode the name is recorded but nothing is stored in
                // localConfig.
                if (this.isCountryAware) {
                    serviceInfo.setRouteBy(item.getString(StringDecoder._se_v1("").intern()));
                    JSONArray configs = item.getJSONArray(StringDecoder._se_v1("").intern());

                    for (int j = 0; j < configs.length(); j++) {
                        JSONObject config = (JSONObject) configs.get(j);
                        com.huawei.hms.framework.network.grs.local.model.Endpoint url = new com.huawei.hms.framework.network.grs.local.model.Endpoint();
                        String primaryCountryKey = StringDecoder._se_v1("").intern();
                        String fallbackCountryKey = StringDecoder._se_v1("").intern();
                        String countryName;
                        // The endpoint name comes from the primary key, then the fallback key, and
                        // otherwise a decoded default.
                        if (config.has(primaryCountryKey)) {
                            countryName = config.getString(primaryCountryKey);
                        } else if (config.has(fallbackCountryKey)) {
                            countryName = config.getString(fallbackCountryKey);
                        } else {
                            Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), serviceName);
                            countryName = StringDecoder._se_v1("").intern();
                        }
                        url.setName(countryName);
                        JSONObject itemUrls = config.getJSONObject(StringDecoder._se_v1("").intern());

                        Map<String, String> urls = new ConcurrentHashMap<>(16);
                        Iterator<String> interfaceNames = itemUrls.keys();
                        while (interfaceNames.hasNext()) {
                            String interfaceName = interfaceNames.next();
                            String interfaceUrl = itemUrls.getString(interfaceName);
                            // Entries with an empty interface name or an empty URL are dropped.
                            if (!TextUtils.isEmpty(interfaceName) && !TextUtils.isEmpty(interfaceUrl)) {
                                urls.put(interfaceName, itemUrls.getString(interfaceName));
                            }
                        }
                        url.setUrls(urls);
                        serviceInfo.putEndpoint(url.getName(), url);
                    }
                    String primaryGroupsKey = StringDecoder._se_v1("").intern();
                    String fallbackGroupsKey = StringDecoder._se_v1("").intern();
                    List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countries;
                    // When neither group key is present, the groups stay null, so getServiceUrls
                    // falls back to the global groups.
                    if (item.has(primaryGroupsKey)) {
                        countries = this.parseCountryGroupArray(item.getJSONArray(primaryGroupsKey));
                    } else if (item.has(fallbackGroupsKey)) {
                        countries = this.parseCountryGroupArray(item.getJSONArray(fallbackGroupsKey));
                    } else {
                        Logger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                        countries = null;
                    }

                    serviceInfo.setCountryGroups(countries);

                    // Created lazily so that services from listed files can be stored even when no
                    // version step has run.
                    if (this.localConfig == null) {
                        this.localConfig = new com.huawei.hms.framework.network.grs.local.model.LocalConfig();
                    }
                    this.localConfig.putService(serviceName, serviceInfo);
                }

            }
        }

    }

    public abstract int parseCountryGroups(final String config);

    public boolean isInitialized() {
        return this.isInitialized;
    }

    /**
     * Parse the country config file content, get the country groups information
     *
     * @param config The json format content of the country config file
     */
    public int parseCountryFile(final String config) {
        String tag = StringDecoder._se_v1("").intern();
        String fallbackGroupsKey = StringDecoder._se_v1("").intern();
        String primaryGroupsKey = StringDecoder._se_v1("").intern();
        // Replaced before parsing, so a failed parse leaves an empty list and parseServiceFile
        // will try again on the next file.
        this.allCountryGroups = new ArrayList<>(16);
        try {
            JSONObject responseObj = new JSONObject(config);
            JSONArray groupsObj;
            if (responseObj.has(primaryGroupsKey)) {
                groupsObj = responseObj.getJSONArray(primaryGroupsKey);
            } else if (responseObj.has(fallbackGroupsKey)) {
                groupsObj = responseObj.getJSONArray(fallbackGroupsKey);
            } else {
                Logger.e(tag, StringDecoder._se_v1("").intern());
                groupsObj = null;
            }
            if (groupsObj == null) {
                return -1;
            }
            // An empty result from parseCountryGroupArray, including one caused by a JSON error,
            // still returns 0.
            this.allCountryGroups.addAll(parseCountryGroupArray(groupsObj));

            return 0;
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), StringUtils.anonymizeMessage(e.getMessage()));
            return -1;
        }
    }

    public int parseServicesJson(final String config) {
        try {
            JSONObject responseObj = new JSONObject(config);
            // A JSONException from parseServiceArray becomes -1, but services stored before the
            // error stay in localConfig and serviceNames.
            parseServiceArray(responseObj.getJSONArray(StringDecoder._se_v1("").intern()));
            return 0;
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), StringUtils.anonymizeMessage(e.getMessage()));
            return -1;
        }
    }

}
