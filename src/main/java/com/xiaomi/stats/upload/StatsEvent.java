/*
 * Base for statistics events: it holds level, pid, tag, package and app version, plus OS version
 * and device id captured at construction, and serializes them to JSON. toJsonString returns ""
 * when toJson yields null, and subclasses return null when this toJson did.
 */
package com.xiaomi.stats.upload;

import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsEvent {
    public int level;            // 事件等级
    public int pid;
    public String tag;           // 事件标签
    private String osVersion;    // Android系统版本号
    private String deviceId;     // 设备标识
    public String packageName;  // 事件来源包名
    public String appVersion;
    // 用于构造时成员对象的初始化
    {
        // Instance initializers run before any constructor body, subclasses included, so every
        // event records OS version and device id at the moment it is created.
        osVersion = Build.VERSION.RELEASE + StringDecoder._se_v1("").intern()+ Build.VERSION.INCREMENTAL;
        deviceId  = DeviceUtils.getDeviceId();
     }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so a null tag, packageName or
            // appVersion is left out of the output.
            jsonObject.put(StringDecoder._se_v1("").intern(), this.level);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.pid);
            jsonObject.put(StringDecoder._se_v1("") .intern(), this.tag);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.osVersion);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.deviceId);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.packageName);
            jsonObject.put(StringDecoder._se_v1("").intern(), this.appVersion);
        } catch (JSONException e) {
            Logger.logException(e);
            return null;
        }
        return jsonObject;
    }

    public String toJsonString() {
        JSONObject jsonObject = toJson();
        return jsonObject == null ? "" : jsonObject.toString();
    }
}
