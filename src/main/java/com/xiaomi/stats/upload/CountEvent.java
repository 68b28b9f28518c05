/*
 * A StatsEvent that also carries a status code, a count and a size, which toJson appends to the
 * base keys. toJsonString only defers to the base, whose call to toJson dispatches here, so the
 * string includes these extra keys.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CountEvent是一个{@link StatsEvent}，带计数的统计事件
 */
public final class CountEvent extends StatsEvent {
    /**
     * count and sizeBytes stay -1 until set and are then written as -1.
     */
    public long count = -1;        // 计数
    public long sizeBytes = -1;    // 大小

    public int statusCode;
    @Override
    public final String toJsonString() {
        return super.toJsonString();
    }

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject jsonObject = super.toJson();
            if (jsonObject == null) {
                return null;
            }
            jsonObject.put(StringDecoder._se_v1("").intern(), this.statusCode);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.count);
            jsonObject.put(StringDecoder._se_v1("") .intern(), this.sizeBytes);
            return jsonObject;
        } catch (JSONException e) {
            Logger.logException(e);
            return null;
        }
    }
}
