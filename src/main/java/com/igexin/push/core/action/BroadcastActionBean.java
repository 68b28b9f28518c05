/*
 * Data of one action parsed from a push message, with no behaviour.
 */
package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

// A broadcast action: the actions it sends to the app, split by the separator.
public class BroadcastActionBean extends BaseActionBean {
    public String actions;
}
