package com.huawei.hms.scankit.support;

/**
 * A piece of work for a {@link TaskExecutor}.
 */
public interface BackgroundTask extends Runnable {
}
