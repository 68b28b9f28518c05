// Stand-in for the id module that the client loads at run time (native code, not in the tree):
// it takes what the client hands it and computes no ids, so the client's own code runs.
package com.zx.module.base;

import com.zx.module.context.ContextHolder;
import com.zx.module.exception.ZXModuleInvokeException;

public class ZXModule {
    public void start() throws ZXModuleInvokeException {
    }

    public String invoke(String method, String json) throws ZXModuleInvokeException {
        return null;
    }

    public void onCreate(ContextHolder contextHolder) {
    }

    public void setMessageListener(MessageListener listener) {
    }
}
