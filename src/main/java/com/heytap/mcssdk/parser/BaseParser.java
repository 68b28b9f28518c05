/*
 * Turns a push Intent into zero or more BaseMode results. parseAll reads and decodes the message
 * type from the intent, then passes the same context, type and intent to every parser registered
 * with PushService. Each parser checks whether the type belongs to it and returns null when it
 * does not. Subclasses implement parseIntent to read their fields.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.PushService;
import com.heytap.mcssdk.utils.ExtraUtils;
import com.heytap.mcssdk.utils.LogUtils;
import com.heytap.msp.push.mode.BaseMode;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseParser implements PushParser {

    public abstract BaseMode parseIntent(Intent intent, int msgWhat);

    /**
     * Returns null for a null intent but an empty list when no parser matches, so callers must
     * handle both cases.
     */
    public static List<BaseMode> parseAll(Context context, Intent intent) {
        if (intent == null) {
            return null;
        }
        // Falls back to type 4096 when the type extra is missing or malformed
        int msgWhat = 4096;
        try {
            msgWhat = Integer.parseInt(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
        } catch (Exception e) {
            LogUtils.e(StringDecoder._se_v1("").intern() + e.getMessage());
        }
        LogUtils.debug(StringDecoder._se_v1("").intern() + msgWhat);
        List<BaseMode> baseModes = new ArrayList<>();
        List<PushParser> list = PushService.getInstance().getParsers();

        for (PushParser parser : list) {
            // Null entries in the registered list are skipped rather than stopping the loop, and
            // null results are left out of the returned list.
            if (parser != null) {
                BaseMode baseMode = parser.parse(context, msgWhat, intent);
                if (baseMode != null) {
                    baseModes.add(baseMode);
                }
            }
        }
        return baseModes;
    }
}
