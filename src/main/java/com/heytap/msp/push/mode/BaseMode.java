/*
 * The base of every parsed push message; getType returns the type number that each subclass fixes.
 */
package com.heytap.msp.push.mode;

/**
 * A message or command result that the phone's push app sent, by its type.
 */
public abstract class BaseMode {
    public abstract int getType();
}
