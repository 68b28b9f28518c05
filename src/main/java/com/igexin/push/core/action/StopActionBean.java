/*
 * Carries a stop request: the key of one task whose notification is stopped, or a flag to stop all
 * of them.
 */
package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

// A stop action: the task whose notification goes, or all of them.
public class StopActionBean extends BaseActionBean {
    public String taskKey;
    public boolean cancelAll;
}
