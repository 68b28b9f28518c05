/*
 * Outcome values that a NetTask keeps in its volatile state field.
 */
package com.igexin.net.session;

public enum State {
    OK,
    STOPPED,
    ERROR,
    CANCELLED,
    FAILED,
    SUCCESS
}
