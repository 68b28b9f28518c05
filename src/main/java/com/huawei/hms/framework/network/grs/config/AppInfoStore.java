/*
 * Loads a package's local route configuration once at construction and answers URL queries from
 * it. loadConfig gets a list of configuration file names, from a stored listing or else from the
 * asset root, then chooses a parser: an array-style one by default or when a particular file is
 * listed, and an object-style one when the array parser didn't initialise and another particular
 * file is listed. URL lookups go through that parser under one static lock, and instances are
 * registered per package name for getInstance.
 */
package com.huawei.hms.framework.network.grs.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.AssetsUtil;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.e.GrsStorageProvider;
import com.huawei.hms.framework.network.grs.f.ArrayConfigParser;
import com.huawei.hms.framework.network.grs.f.LocalConfigParser;
import com.huawei.hms.framework.network.grs.f.ObjectConfigParser;
import com.huawei.hms.framework.network.grs.util.AssetReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the local GRS configuration of a package and resolves service URLs from it.
 */
public class AppInfoStore {
    /**
     * Keyed by package name; constructing a second store for the same package replaces the first.
     */
    private static final Map<String, AppInfoStore> INSTANCES = new ConcurrentHashMap(16);
    private LocalConfigParser parser;
    /**
     * Static, so URL lookups through all instances run one at a time, whatever package they serve.
     */
    private static final Object LOCK = new Object();

    public AppInfoStore(Context context, boolean flag) {
        loadConfig(context, flag);
        // Registered after loadConfig, so getInstance only returns a store whose parser has been
        // set.
        INSTANCES.put(context.getPackageName(), this);
    }

    public static AppInfoStore getInstance(String str) {
        // null when no store was built for that package name.
        return INSTANCES.get(str);
    }

    // Picks the configuration loader from the listed configuration files or the app's config name.
    private void loadConfig(Context context, boolean flag) {
        List<String> asList;
        // These timings and the ones below only feed log lines.
        long currentTimeMillis = System.currentTimeMillis();
        String readFileOrAsset = AssetReader.readFileOrAsset(StringDecoder._se_v1("").intern(), context);
        String tag = StringDecoder._se_v1("").intern();
        Logger.i(tag, StringDecoder._se_v1("").intern() + (System.currentTimeMillis() - currentTimeMillis));
        Logger.i(tag, StringDecoder._se_v1("").intern() + readFileOrAsset);
        long currentTimeMillis2;
        // Null or empty listing text falls back to the names in the asset root.
        if (TextUtils.isEmpty(readFileOrAsset)) {
            Logger.i(tag, StringDecoder._se_v1("").intern());
            currentTimeMillis2 = System.currentTimeMillis();
            String[] assetNames = AssetsUtil.list(context, GrsApp.getInstance().getBrand(""));
            StringBuilder stringBuilder = new StringBuilder(StringDecoder._se_v1("").intern());
            stringBuilder.append(System.currentTimeMillis() - currentTimeMillis2);
            Logger.i(tag, stringBuilder.toString());
            // A null listing becomes an empty list; Arrays.asList is fixed-size, which is fine
            // since the list is only read.
            asList = assetNames == null ? new ArrayList<>() : Arrays.asList(assetNames);
        } else {
            currentTimeMillis2 = System.currentTimeMillis();
            Logger.i(tag, StringDecoder._se_v1("").intern() + readFileOrAsset);
            // String.split takes its separator as a regular expression and drops trailing empty
            // strings.
            asList = Arrays.asList(readFileOrAsset.split(StringDecoder._se_v1("").intern()));
            StringBuilder stringBuilder2 = new StringBuilder(StringDecoder._se_v1("").intern());
            stringBuilder2.append(System.currentTimeMillis() - currentTimeMillis2);
            Logger.i(tag, stringBuilder2.toString());
        }
        String appConfigName = GrsApp.getInstance().getAppConfigName();
        Logger.i(tag, StringDecoder._se_v1("").intern() + appConfigName);
        Logger.i(tag, StringDecoder._se_v1("").intern() + asList.contains(StringDecoder._se_v1("").intern()));
        // A default parser is set first, so this.parser is never null once loadConfig returns.
        this.parser = new ArrayConfigParser(false, flag);
        // With GrsApp's null config name, only the listing decides whether the context-aware array
        // parser replaces the default.
        if (asList.contains(StringDecoder._se_v1("").intern()) || !TextUtils.isEmpty(appConfigName)) {
            this.parser = new ArrayConfigParser(context, appConfigName, flag);
        }
        // isInitialized is checked on whichever array parser is current; if it reports false and
        // the other file is listed, the object parser takes over, otherwise the array parser stays
        // even when uninitialised.
        if (!this.parser.isInitialized() && asList.contains(StringDecoder._se_v1("").intern())) {
            this.parser = new ObjectConfigParser(context, flag);
        }
        // The chosen parser receives the full list, whatever decided its type.
        this.parser.parseListedConfigs(context, asList);
        Logger.i(tag, "" + (this.parser.getLocalConfig() == null));
    }

    public com.huawei.hms.framework.network.grs.local.model.LocalConfig getLocalConfig() {
        // Read without LOCK, unlike the URL lookups.
        return this.parser.getLocalConfig();
    }

    public String getUrl(Context context, GrsStorageProvider grsStorageProvider, GrsBaseInfo grsBaseInfo, String serviceName, String key, boolean flag) {
        String url;
        synchronized (LOCK) {
            url = this.parser.getUrl(context, grsStorageProvider, grsBaseInfo, serviceName, key, flag);
        }
        return url;
    }

    public Map<String, String> getServiceUrls(Context context, GrsStorageProvider grsStorageProvider, GrsBaseInfo grsBaseInfo, String serviceName, boolean flag) {
        Map<String, String> serviceMap;
        synchronized (LOCK) {
            serviceMap = this.parser.getServiceUrls(context, grsStorageProvider, grsBaseInfo, serviceName, flag);
        }
        return serviceMap;
    }

    public Set<String> getServiceNames() {
        // Also read without the lock.
        return this.parser.getServiceNames();
    }
}
