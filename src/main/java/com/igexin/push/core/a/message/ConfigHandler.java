/*
 * Reads the config text from the payload and passes it to ConfigParser.parse; only when that
 * succeeds is a ConfigTask holding the same text queued on the TaskExecutor, and the handler
 * returns what dispatchTask reports.
 */
package com.igexin.push.core.a.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.ConfigTask;
import com.igexin.push.config.ConfigParser;

import org.json.JSONObject;

// The server hands down a new config; the client applies and keeps it.
public final class ConfigHandler extends MessageAction {
    @Override
    public final boolean handle(Object obj, JSONObject payloadJson) {
        String config = payloadJson.optString(StringDecoder._se_v1("").intern(), null);
        // A missing config, or one the parser rejects, stops here, so no task is queued.
        if (config == null || !ConfigParser.parse(config, true)) {
            return false;
        }
        return TaskExecutor.getInstance().dispatchTask(new ConfigTask(ConfigManager.getInstance(), config), false, true);
    }
}
