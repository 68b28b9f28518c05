/*
 * Defines the lifecycle every packet action follows: start, then process for each packet with a
 * true or false result, then stop. isAsync chooses the thread that process runs on.
 */
package com.igexin.push.core.dispatch;

// What the push client does with a packet from the server; each action takes the packets of its kind.
public abstract class BaseAction {
    // an async action runs off the thread that received the packet
    public abstract boolean isAsync();

    public abstract void start();

    public abstract boolean process(Object obj);

    public abstract void stop();
}
