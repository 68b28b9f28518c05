/*
 * A StatsEvent with a timestamp, event type, name and content. toJson adds those four keys after
 * the base ones and returns null if the base did; toJsonString reaches this toJson through the
 * base class.
 */
package com.xiaomi.stats.upload;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class TimedEvent extends StatsEvent {
    @Override
    public final String toJsonString() {
        return super.toJsonString();
    }

    public long timestamp;       // 事件时间戳（毫秒）
    public int eventType;        // 自定义事件类型
    public String eventName;     // 事件名称
    public String content;       // 事件内容

    @Override
    public final JSONObject toJson() {
        try {
            JSONObject jsonObject = super.toJson();
            if (jsonObject == null) {
                return null;
            }
            jsonObject.put(StringDecoder._se_v1("") .intern(), this.eventName);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.eventType);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.timestamp);
            // A null content becomes "" because put with null would drop the key, so the content
            // key is always present.
            jsonObject.put(StringDecoder._se_v1("") .intern(), this.content != null ? this.content : "" );
            return jsonObject;
        } catch (JSONException e) {
            Logger.logException(e);
            return null;
        }
    }
}
