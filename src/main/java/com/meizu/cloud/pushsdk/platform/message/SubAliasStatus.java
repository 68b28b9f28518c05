/*
 * Status of an alias task: parseValue fills the push id and alias from the nested value object.
 */
package com.meizu.cloud.pushsdk.platform.message;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONObject;

/**
 * The status of an alias task, with the push id and the alias.
 */
public class SubAliasStatus extends BasicPushStatus {
    private String pushId;
    private String alias;

    public SubAliasStatus() {
    }

    public SubAliasStatus(String json) {
        super(json);
    }

    @Override
    public void parseValue(JSONObject value) {
        // Missing keys give empty strings; without a value object both fields stay null.
        pushId = value.optString(StringDecoder._se_v1("").intern());
        alias = value.optString(StringDecoder._se_v1("").intern());
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    @Override
    public String toString() {
        // The fields are appended with no separator. A status built without JSON prints null for
        // each.
        return super.toString() + pushId + alias;
    }
}
