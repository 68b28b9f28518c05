/*
 * Data of one parsed push-message action, with no behaviour of its own.
 */
package com.igexin.push.core.action;

import com.igexin.push.extension.mod.BaseActionBean;

// A remove-extension action: the ids of the extension entries to drop.
public class ExtIdsActionBean extends BaseActionBean {
    public int[] extIds;
}
