/*
 * Upload settings for statistics, built through UploadConfigBuilder, whose tri-state flags (-1
 * unset, 0 false, 1 true) and -1 numeric defaults are resolved in the private constructor. An
 * unset master switch resolves to on, while unset event and count switches resolve to off. An
 * empty or null appId is looked up through AppIdUtils with the given context, and size and
 * intervals fall back to 1048576 and 86400.
 */
package com.xiaomi.stats.upload;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.xiaomi.push.AppIdUtils;

public final class UploadConfig {
    public boolean enabled;          // 总是否上传的开关
    public boolean eventEnabled;     // 事件数据是否采集和上传 true为采集 ，false为不采集
    public boolean perfEnabled;      // 计数数据是否采集和上传 true为采集 ，false为不采集
    public long maxSize;             // 最大大小，默认为1048576
    public long eventExpiry;         // 定时上传间隔时间，默认为86400秒
    public long perfExpiry;          // 定时上传间隔时间，默认为86400秒
    public boolean encryptEnabled;   // stored records are encrypted

    private String appId;            // 应用标识

    /**
     * 构建默认配置
     */
    private UploadConfig() {
        enabled = true;
        eventEnabled = false;
        perfEnabled = false;
        maxSize = 1024*1024L;
        eventExpiry = 24*60*60;
        perfExpiry  = 24*60*60;
    }


    /**
     * 使用builder模式来构造UploadConfig
     */
    private UploadConfig(Context context, UploadConfigBuilder builder){
        // Any value other than 0, the unset -1 included, turns the master switch on.
        if (builder.enabledFlag == 0){
            enabled = false;
        }else {
            enabled = true;
        }
        appId = TextUtils.isEmpty(builder.appId) ? AppIdUtils.getAppId(context) : builder.appId;
        // Only negatives fall back: a builder maxSize of 0 is kept as 0, while -1 becomes 1048576.
        // Both intervals follow the same rule.
        maxSize = builder.maxSize > -1 ? builder.maxSize: 1024*1024L;
        eventExpiry = builder.eventExpiry > -1 ? builder.eventExpiry : 24 * 60 * 60;
        perfExpiry = builder.perfExpiry > -1 ? builder.perfExpiry : 24 * 60 * 60;
        // Only exactly 1 enables; the unset -1 or any other value leaves event collection off, and
        // perfFlag below follows the same rule.
        if (builder.eventFlag == 0){
            eventEnabled = false;
        } else if (builder.eventFlag == 1){
            eventEnabled = true;
        }else {
            eventEnabled = false;
        }
        if (builder.perfFlag == 0){
            perfEnabled = false;
        } else if (builder.perfFlag == 1){
            perfEnabled = true;
        }else {
            perfEnabled = false;
        }
    }

    /**
     * 把UploadConfig对象转换成string
     * @return the string of this object
     */
    public final String toString() {
        return StringDecoder._se_v1("").intern() + enabled + StringDecoder._se_v1("").intern() + appId + '\''
                + StringDecoder._se_v1("") .intern() + maxSize
                + StringDecoder._se_v1("") .intern() + eventEnabled
                + StringDecoder._se_v1("") .intern() + perfEnabled
                + StringDecoder._se_v1("") .intern() + eventExpiry
                + StringDecoder._se_v1("") .intern() + perfExpiry
                + '}';
    }

    /**
     * UploadConfig的建造器
     */
    public static final class UploadConfigBuilder{
        int enabledFlag ;          // -1代表取默认值;  0 代表false； 1 代表true;
        public String appId;          // 应用标识
        public long maxSize;             // 最大大小
        public long eventExpiry;         // 事件上传间隔时间，默认为86400秒
        int eventFlag ;          // -1代表取默认值;  0 代表false； 1 代表true;
        public long perfExpiry;          // 计数数据上传间隔时间，默认为86400秒
        int perfFlag ;          // -1代表取默认值;  0 代表false； 1 代表true;

        /**
         * Every field starts unset at -1 or null, so building without setting anything yields the
         * resolved defaults, with the master switch on.
         */
        public UploadConfigBuilder(){
            enabledFlag  = -1;
            appId = null;
            maxSize = -1;
            eventExpiry = -1;
            perfExpiry  = -1;
            eventFlag = -1;
            perfFlag = -1;
        }

        /**
         * The three flag setters only ever write 0 or 1, so the -1 state can come only from never
         * calling them.
         */
        public final UploadConfigBuilder setEnabledFlag(boolean enabled) {
            this.enabledFlag = enabled ? 1 : 0 ;
            return this;
        }

        public final UploadConfigBuilder setEventFlag(boolean eventEnabled) {
            this.eventFlag = eventEnabled ? 1 : 0 ;
            return this;
        }

        public final UploadConfigBuilder setPerfFlag(boolean perfEnabled) {
            this.perfFlag = perfEnabled ? 1 : 0 ;
            return this;
        }

        public final UploadConfig build(Context context){
            return new UploadConfig(context,this);
        }

    }

}
