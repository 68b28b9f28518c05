/*
 * Builds a DataMessage for message types 4103, 4098 and 4108 and passes each result to
 * MessageTracker. parse is the type filter called from BaseParser.parseAll. parseIntent copies
 * decoded string extras into the message and turns the notify id, and one field inside the
 * data-extra JSON, into ints. parseJsonField reads that one field. If any step throws, parseIntent
 * returns null, and parse hands that null to MessageTracker before returning it.
 */
package com.heytap.mcssdk.parser;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.heytap.mcssdk.tracking.MessageTracker;
import com.heytap.mcssdk.utils.ExtraUtils;
import com.heytap.mcssdk.utils.LogUtils;
import com.heytap.msp.push.mode.BaseMode;
import com.heytap.msp.push.mode.DataMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class DataMessageParser extends BaseParser {

    @Override
    public BaseMode parse(Context context, int msgWhat, Intent intent) {
        if (4103 == msgWhat || 4098 == msgWhat || 4108 == msgWhat) {
            BaseMode baseMode = parseIntent(intent, msgWhat);
            // parseIntent here returns only a DataMessage or null, so this cast to DataMessage
            // cannot throw.
            MessageTracker.track(context, StringDecoder._se_v1("").intern(), (DataMessage) baseMode);
            return baseMode;
        }
        return null;
    }

    @Override
    public BaseMode parseIntent(Intent intent, int msgWhat) {
        try {
            DataMessage dataMessage = new DataMessage();
            dataMessage.setMessageID(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setTaskID(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setGlobalId(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setAppPackage(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setTitle(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setContent(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setDescription(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            // An empty or null notify id becomes 0. A non-numeric one makes parseInt throw, and
            // the whole message is dropped through the catch.
            String d2 = ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern()));
            // Default message command, kept when the data extra lacks the JSON field.
            int i = 0;
            dataMessage.setNotifyID(TextUtils.isEmpty(d2) ? 0 : Integer.parseInt(d2));
            dataMessage.setMiniProgramPkg(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            // Records which of the three accepted types matched, for example 4098.
            dataMessage.setMessageType(msgWhat);
            dataMessage.setEventId(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setStatisticsExtra(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            // The raw data extra is stored unchanged, while one JSON field inside it becomes
            // msgCommand. For example, a field holding 5 gives msgCommand 5, and an absent field
            // leaves it at 0.
            String d3 = ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern()));
            dataMessage.setDataExtra(d3);
            String parseJsonField = parseJsonField(d3);
            if (!TextUtils.isEmpty(parseJsonField)) {
                i = Integer.parseInt(parseJsonField);
            }
            dataMessage.setMsgCommand(i);
            dataMessage.setBalanceTime(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setStartDate(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setEndDate(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setTimeRanges(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setRule(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setForcedDelivery(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setDistinctContent(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            dataMessage.setAppId(ExtraUtils.decode(intent.getStringExtra(StringDecoder._se_v1("").intern())));
            return dataMessage;
        } catch (Exception e) {
            LogUtils.debug(StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
    }

    /**
     * Returns an empty string for empty input or invalid JSON. optString also gives an empty
     * string for an absent key and turns a number such as 5 into "5", so callers need only an
     * isEmpty check before parsing.
     */
    public String parseJsonField(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        try {
            return new JSONObject(str).optString(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            LogUtils.debug(e.getMessage());
            return "";
        }
    }
}
