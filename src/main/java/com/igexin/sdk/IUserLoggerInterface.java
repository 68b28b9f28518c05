/*
 * A single callback that takes one line of text, with one call per line.
 */
package com.igexin.sdk;

// The app's own logger, which receives the push client's debug lines.
public interface IUserLoggerInterface {
    void log(String message);
}
