package com.xiaomi.channel.commonutils.logger;

/**
 * {@link Logger} under the name the storage classes use.
 */
public class PushLogger extends Logger {
}
