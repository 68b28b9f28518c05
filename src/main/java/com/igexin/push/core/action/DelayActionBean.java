/*
 * Data of one parsed push-message action, with no behaviour.
 */
package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

// A delay action: how many seconds the push client waits.
public class DelayActionBean extends BaseActionBean {
    public long delaySeconds;
}
