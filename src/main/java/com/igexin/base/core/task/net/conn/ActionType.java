/*
 * Plain int codes rather than an enum, so callers compare them with ==.
 */
package com.igexin.base.core.task.net.conn;

// What ConnectionManager.dispatchAction is asked to do.
public final class ActionType {
    public static final int CONNECTIVITY_CHANGE = 1;
    public static final int START_SERVER = 2;
}
