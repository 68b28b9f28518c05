/*
 * Saves the server's config entries in the push client's database under four integer keys, 70 to
 * 73, and loads them back when the database opens. Each write is a DbTask that stores one string:
 * ConfigTask, IdcConfigTask, SyncEnabledTask and the nested ExpireTimeTask. At open, onDbOpen
 * reads the keys in a fixed order and hands each value to the setting it feeds: the config text to
 * ConfigParser, the data center list to SDKUrlConfig, the expire time to RemoteConfig and the sync
 * switch to PushConfig. It is one of the stores that ClientSession opens.
 */
package com.igexin.push.config;

import android.database.sqlite.SQLiteDatabase;

import com.igexin.log.LogHelper;
import com.igexin.push.core.PushConfig;
import com.igexin.push.core.handler.message.IdcUrlResolver;
import com.igexin.push.core.storage.DbCallback;
import com.igexin.push.core.storage.PushDbStore;
import com.igexin.push.db.DbTask;

import org.json.JSONArray;

/**
 * Keeps the config the server hands down in the push client's database and loads it at start;
 * its tasks write one entry each.
 */
public class ConfigManager implements DbCallback {
    public static final int KEY_CONFIG = 70;
    public static final int KEY_IDC_CONFIG = 71;
    public static final int KEY_EXPIRE_TIME = 72;
    public static final int KEY_SYNC_ENABLED = 73;
    private static final ConfigManager instance = new ConfigManager();

    public static ConfigManager getInstance() {
        return instance;
    }

    // writes the time until which the server's timeout config holds
    public final DbTask createSaveTask() {
        return new ExpireTimeTask();
    }

    @Override
    public final void onDbOpen(SQLiteDatabase db) {
        try {
            String config = PushDbStore.getString(db, KEY_CONFIG);
            if (config != null) {
                ConfigParser.parse(config, false);
            }
            String idcConfig = PushDbStore.getString(db, KEY_IDC_CONFIG);
            if (idcConfig != null) {
                // The stored text is a JSON array that IdcUrlResolver turns into the one url that
                // getConfigServiceUrl prefers.
                SDKUrlConfig.setIdcConfigUrl(IdcUrlResolver.resolve(new JSONArray(idcConfig)));
            }
            String expireTime = PushDbStore.getString(db, KEY_EXPIRE_TIME);
            if (expireTime != null) {
                RemoteConfig.expireTime = Long.parseLong(expireTime);
            }
            String syncEnabled = PushDbStore.getString(db, KEY_SYNC_ENABLED);
            if (syncEnabled != null) {
                // Boolean.parseBoolean gives true only for "true" in any letter case, so any other
                // stored text turns sync off.
                PushConfig.syncEnabled = Boolean.parseBoolean(syncEnabled);
            }
        } catch (Exception e) {
            LogHelper.logException(e);
        }
    }

    static final class ExpireTimeTask extends DbTask {
        @Override
        public final void execute() {
            PushDbStore.putString(database, KEY_EXPIRE_TIME, String.valueOf(RemoteConfig.expireTime));
        }
    }
}
