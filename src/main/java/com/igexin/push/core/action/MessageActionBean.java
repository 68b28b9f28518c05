/*
 * Data of one parsed push-message action; the package name and both payload strings are kept as
 * given, with no behaviour here.
 */
package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

// A send-message action: the package to launch and the actions taken when it launches or not.
public class MessageActionBean extends BaseActionBean {
    public String packageName;
    public String intentPayload;
    public String fallbackPayload;
}
