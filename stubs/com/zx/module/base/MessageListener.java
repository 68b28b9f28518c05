// Stand-in for the id module's listener type (not in the tree): the module sends each message with its type.
package com.zx.module.base;

public interface MessageListener {
    void onMessage(String type, String message);
}
