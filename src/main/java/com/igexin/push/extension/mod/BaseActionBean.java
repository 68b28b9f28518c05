/*
 * Plain serializable holder of an action's type, its id and the id of the action that follows;
 * PushTaskBean searches its chain by type and by id.
 */
package com.igexin.push.extension.mod;

import java.io.Serializable;

// One action of a push message: its type, its id and the id of the action it leads to.
public class BaseActionBean implements Serializable {
    private String type;
    private String actionId;
    /**
     * Starts as an empty string rather than null, unlike type and actionId, which stay null until
     * they are set.
     */
    private String doActionId = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getDoActionId() {
        return doActionId;
    }

    public void setDoActionId(String doActionId) {
        this.doActionId = doActionId;
    }
}
