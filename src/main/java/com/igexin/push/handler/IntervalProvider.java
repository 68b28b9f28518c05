/*
 * Supplies the next delay; PushClientManager uses TimeoutCalculator until another provider is set.
 */
package com.igexin.push.handler;

// Gives the delay before the client's next try on the connection.
public interface IntervalProvider {
    long nextInterval();
}
