package com.heytap.mcssdk.utils;

/**
 * {@link TaskExecutor} under its short name.
 */
public class f extends TaskExecutor {
    public static void b(Runnable runnable) {
        execute(runnable);
    }
}
