/*
 * Data of one action parsed from a push message, with no behaviour of its own.
 */
package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

// A start-activity action: the intent URI and the action taken when it cannot start.
public class ActivityActionBean extends BaseActionBean {
    public String intentUri;
    public String failedActionId;
}
