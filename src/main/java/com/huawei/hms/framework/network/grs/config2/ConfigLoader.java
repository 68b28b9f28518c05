/*
 * Reads a brand-specific JSON config file from the app's assets once and keeps the parsed result
 * for every later call. loadConfig builds the asset path from the brand that GrsApp returns, reads
 * the file through AssetReader, then copies a string array, a string id and an integer from one
 * nested object into a ConfigResult. The static configCache is guarded both by the synchronized
 * method and by lock, so the first parse that creates a result is the one later callers get.
 */
package com.huawei.hms.framework.network.grs.config2;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.common.StringUtils;
import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.hms.framework.network.grs.report.ConfigResult;
import com.huawei.hms.framework.network.grs.util.AssetReader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *　加载配置文件的工具类
 */
public class ConfigLoader {

    private static final String TAG = "".intern();

    /**
     * Second monitor around the cache check and fill; the method is also synchronized on the
     * class, so callers hold both monitors at once.
     */
    private static final Object lock = new Object();

    /**
     * Stays null until a parse reaches the result creation; once set, it is returned without
     * reading the asset again.
     */
    private static ConfigResult configCache = null;

    /**
     * 解析assets文件夹下的配置文件
     *
     * @param context 上下文
     * @return 解析结果
     */
    public static synchronized ConfigResult loadConfig(Context context) {
        synchronized (lock) {
            if (configCache != null) {
                return configCache;
            }
            // 读取assets目录下的配置文件内容
            final String fileContent = AssetReader.readFileOrAsset(GrsApp.getInstance()
                    .getBrand(StringDecoder._se_v1("").intern())
                            + StringDecoder._se_v1("").intern(), context);
            // An empty or unreadable asset returns null and leaves the cache unset, so the next
            // call tries the read again.
            if (TextUtils.isEmpty(fileContent)) {
                return null;
            }
            try {
                final JSONObject jsonObject = new JSONObject(fileContent);
                JSONObject json = jsonObject.getJSONObject(StringDecoder._se_v1("").intern());
                JSONArray jsonArray = json.getJSONArray(StringDecoder._se_v1("").intern());
                // Stays null when the array is empty, so the result then holds a null service list
                // rather than an empty one.
                List<String> servicesV2Lists = null;
                if (jsonArray != null && jsonArray.length() > 0) {
                    servicesV2Lists = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        servicesV2Lists.add(jsonArray.get(i).toString());
                    }
                }
                // The result is cached before the id and the integer are read, so a JSONException
                // from getString or getInt still leaves this object cached with only the list set.
                configCache = new ConfigResult();
                configCache.setServiceList(servicesV2Lists);
                final String servicesV1Id = json.getString(StringDecoder._se_v1("").intern());
                configCache.setServiceId(servicesV1Id);
                final int configMaxCacheSize = json.getInt(StringDecoder._se_v1("").intern());
                // The integer read from the config is stored as the result's timeout.
                configCache.setTimeout(configMaxCacheSize);
            } catch (JSONException e) {
                // The error is logged with an anonymized message, and the method then returns
                // whatever configCache holds, which is null if the failure came before it was
                // created.
                Logger.w(TAG, StringDecoder._se_v1("").intern(), StringUtils.anonymizeMessage(e.getMessage()));
            }
            return configCache;
        }
    }
}
