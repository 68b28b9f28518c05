/*
 * Builds a CommandMode from intents whose message type is 4105 and ignores every other type. parse
 * is the type filter that BaseParser.parseAll calls. parseIntent copies each decoded string extra
 * into the object, converts two of them to ints, and logs the finished object.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.model.CommandMode;
import com.heytap.mcssdk.utils.ExtraUtils;
import com.heytap.mcssdk.utils.LogUtils;
import com.heytap.msp.push.mode.BaseMode;

public class CommandParser extends BaseParser {

    @Override
    public BaseMode parse(Context context, int msgWhat, Intent intent) {
        // For any other type this returns null, which parseAll drops, so other parsers can claim
        // the intent.
        if (4105 == msgWhat) {
            return parseIntent(intent, msgWhat);
        }
        return null;
    }

    @Override
    public BaseMode parseIntent(Intent intent, int msgWhat) {
        try {
            CommandMode commandMode = new CommandMode();
            // When a decoded value is not a number, Integer.parseInt throws and the catch returns
            // null. The whole command is then dropped rather than left partly filled.
            commandMode.setCommandType(Integer.parseInt(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern()))));
            commandMode.setResultCode(Integer.parseInt(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern()))));
            commandMode.setContent(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            commandMode.setExtra(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            commandMode.setTaskId(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            commandMode.setMessageId(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            commandMode.setAppPackage(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            LogUtils.debug(StringDecoder._se_v1("").intern() + commandMode.toString());
            return commandMode;
        } catch (Exception e) {
            LogUtils.debug(StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }
}
