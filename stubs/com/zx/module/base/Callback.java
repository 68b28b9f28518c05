// Stand-in for the id module's callback type (not in the tree): the module answers a request with one JSON string.
package com.zx.module.base;

public interface Callback {
    void callback(String json);
}
