/*
 * Mutable state of one push message while its actions run: ids copied from the message, its
 * actions in chain order, a string map of conditions, and progress fields for the previous and
 * current action plus a stop flag. The three lookups scan the chain from the start and return the
 * first match or null. Status has a setter and no getter here.
 */
package com.igexin.push.extension.mod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// A push message as the client runs it: its ids, its actions and how far it got.
public class PushTaskBean {
    private String id;
    private String taskId;
    private String messageId;
    private String appid;
    private String appKey;
    private int status;
    private boolean stop;
    private int perActionid;
    private int currentActionid;
    /**
     * Final and handed out directly by getActionChains, so callers add and remove actions on this
     * very list, and its order is the order the lookups scan.
     */
    private final List<BaseActionBean> actionChains = new ArrayList<>();
    /**
     * Handed out directly by getConditionMap, so callers fill and read this same map.
     */
    private final Map<String, String> conditionMap = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public int getPerActionid() {
        return perActionid;
    }

    public void setPerActionid(int perActionid) {
        this.perActionid = perActionid;
    }

    public int getCurrentActionid() {
        return currentActionid;
    }

    public void setCurrentActionid(int currentActionid) {
        this.currentActionid = currentActionid;
    }

    public List<BaseActionBean> getActionChains() {
        return actionChains;
    }

    public Map<String, String> getConditionMap() {
        return conditionMap;
    }

    /**
     * Returns the first action whose id equals the argument, or null; every action scanned must
     * have a non-null id, since equals is called on it.
     */
    public BaseActionBean getBaseAction(String actionId) {
        for (BaseActionBean action : actionChains) {
            if (action.getActionId().equals(actionId)) {
                return action;
            }
        }
        return null;
    }

    /**
     * Returns the first action of the given type, or null; every action scanned must have a
     * non-null type, since equals is called on it.
     */
    public BaseActionBean getActionByType(String type) {
        for (BaseActionBean action : actionChains) {
            if (action.getType().equals(type)) {
                return action;
            }
        }
        return null;
    }

    /**
     * Returns null both when no action has the type and when the first matching action has a null
     * id.
     */
    public String getActionIdByType(String type) {
        BaseActionBean action = getActionByType(type);
        return action != null ? action.getActionId() : null;
    }
}
