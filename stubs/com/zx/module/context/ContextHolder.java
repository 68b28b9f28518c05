// Stand-in for the id module's context type (not in the tree): hands the module the app's context.
package com.zx.module.context;

public interface ContextHolder {
    Object getContext();
}
