/*
 * Links an action's id to the ids of the actions that follow it in a message's chain, along with
 * refCount.
 */
package com.igexin.push.core.action;

import java.util.List;

// An action of a push message and the actions it leads to.
public class ActionNode {
    public String actionId;
    public List<String> nextActionIds;
    public int refCount;
}
