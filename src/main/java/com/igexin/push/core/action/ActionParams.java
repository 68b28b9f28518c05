/*
 * Carries an action's extra key, value, label, hint and tag on top of the inherited bean fields;
 * the fields are public and read or written directly, while the matching accessors are private.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.H299b8be0;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ActionParams extends BaseActionBean {
    /**
     * Starts as null, unlike the value, label and hint strings, which start empty, so code reading
     * it directly has to handle null.
     */
    private String extraKey;
    public String extraValue = "", extraLabel = "", extraHint = "";
    public String extraTag = H299b8be0._se_v1("").intern();

    private String getExtraKey() {
        return extraKey;
    }

    private void setExtraKey(String extraKey) {
        this.extraKey = extraKey;
    }

    private String getExtraValue() {
        return extraValue;
    }

    private void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    private String getExtraLabel() {
        return extraLabel;
    }

    private void setExtraLabel(String extraLabel) {
        this.extraLabel = extraLabel;
    }

    private String getExtraHint() {
        return extraHint;
    }

    private void setExtraHint(String extraHint) {
        this.extraHint = extraHint;
    }

    private String getExtraTag() {
        return extraTag;
    }

    private void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }
}
