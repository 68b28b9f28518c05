/*
 * A concrete Tracker with no behaviour of its own; everything comes from the base class.
 */
package com.meizu.cloud.pushsdk.push.tracker.impl;

import com.meizu.cloud.pushsdk.push.tracker.Tracker;

public class DefaultTracker extends Tracker {
    public DefaultTracker(Builder builder) {
        super(builder);
    }
}
