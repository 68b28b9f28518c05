// Stand-in for the base of the push client's phone-maker channels (not in the tree): a channel
// says whether the phone supports it and which maker it is for.
package com.igexin.assist.control;

public abstract class AbstractPushManager {
    public abstract boolean isSupport();

    public abstract String getBrandCode();
}
