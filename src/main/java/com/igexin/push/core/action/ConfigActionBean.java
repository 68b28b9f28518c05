/*
 * Data of one parsed push-message action; it has no behaviour.
 */
package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

// A config action: whether push and notifications stay on.
public class ConfigActionBean extends BaseActionBean {
    public boolean pushEnabled;
    public boolean notifyEnabled;
}
