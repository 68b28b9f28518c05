/*
 * Sends a string-to-string parameter map with a timestamp as command type 2012. The map is filled
 * by setParams or decode, and encode writes both the map and the timestamp. logParams logs the
 * timestamp together with one looked-up parameter.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.Command;
import com.vivo.push.CommandParcel;
import com.vivo.push.util.LogUtil;

import java.util.HashMap;

/**
 * Class    : 传递Params的指令对象
 */
public final class ParamsCommand extends Command {
    private HashMap<String, String> params;
    /**
     * The timestamp stays 0 when the no-argument constructor is used.
     */
    private long timestamp;

    public ParamsCommand(long timestamp) {
        this();
        this.timestamp = timestamp;
    }

    /**
     * 构造函数
     */
    public ParamsCommand() {
        super(2012);
    }

    /**
     * 设置params
     * @param params 参数表
     */
    public final void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public final void encode(CommandParcel cp) {
        cp.put(StringDecoder._se_v1("").intern(), this.params);
        cp.put(StringDecoder._se_v1("").intern(), this.timestamp);
    }

    /**
     * 打印Params
     */
    public final void logParams() {
        HashMap<String, String> hashMap = this.params;
        String tag = StringDecoder._se_v1("").intern();
        String logMessage;
        // When there is no map, a fixed message is logged instead.
        if (hashMap == null) {
            logMessage = StringDecoder._se_v1("").intern();
        } else {
            StringBuilder append = new StringBuilder(StringDecoder._se_v1("").intern()).append(this.timestamp).append(StringDecoder._se_v1("").intern());
            // If the first key's value is null or empty, the value under a second key is logged
            // instead, and that value may itself be null.
            String timeOut = this.params.get(StringDecoder._se_v1("").intern());
            logMessage = append.append(TextUtils.isEmpty(timeOut)
                    ? this.params.get(StringDecoder._se_v1("").intern()) : timeOut).toString();
        }
        LogUtil.d(tag, logMessage);
    }

    @Override
    public final void decode(CommandParcel cp) {
        // The stored object is cast to a raw HashMap without checking the types of its entries.
        this.params = (HashMap) cp.getObject(StringDecoder._se_v1("").intern());
        // The current timestamp is the fallback, so a timestamp given to the constructor survives
        // a missing key.
        this.timestamp = cp.getLong(StringDecoder._se_v1("").intern(), this.timestamp);
    }

    @Override
    public final String toString() {
        return StringDecoder._se_v1("").intern() + this.timestamp + StringDecoder._se_v1("").intern();
    }
}
