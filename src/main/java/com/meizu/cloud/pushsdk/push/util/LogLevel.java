/*
 * Only VERBOSE makes TrackerLogger write anything; both OFF and an unset null level keep it
 * silent.
 */
package com.meizu.cloud.pushsdk.push.util;

public enum LogLevel {
    OFF,
    VERBOSE
}
