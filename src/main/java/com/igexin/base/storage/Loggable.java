/*
 * Contract for a line logger that can be switched on and off.
 */
package com.igexin.base.storage;

public interface Loggable {
    void enableLog(boolean enabled);

    boolean isEnabled();

    void log(String line);
}
