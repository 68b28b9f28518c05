/*
 * Contract for a chained log output: setNext links the following output, init prepares this one,
 * and print emits one message.
 */
package com.huawei.hms.base.log;

import android.content.Context;

/**
 * A link in the chain of log outputs.
 */
public interface LogDelegate {

    void setNext(LogDelegate delegate);

    void init(Context context, String location);

    void print(String msg, int level, String module, String message);
}
