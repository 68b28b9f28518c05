/*
 * Takes a snapshot of device facts as string pairs when the Subject is built. Without a context,
 * the snapshot is an empty map.
 */
package com.meizu.cloud.pushsdk.push.tracker;

import android.content.Context;

import com.meizu.cloud.pushsdk.deviceinfo.DeviceInfoCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * The device that the events come from: its build, screen and system facts.
 */
public class Subject {
    private final Map<String, String> values;

    private Subject(Builder builder) {
        // The facts are collected only here, so later device changes are not seen until a new
        // Subject is built. A Subject with no context still makes the tracker attach an empty
        // object.
        values = builder.context == null ? new HashMap<String, String>()
                : new DeviceInfoCollector.Builder().withContext(builder.context).build().getStringValues();
    }

    public Map<String, String> getValues() {
        // Returns the field itself, so a caller that changes this map changes what later events
        // carry.
        return values;
    }

    public static class Builder {
        private Context context;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Subject build() {
            return new Subject(this);
        }
    }
}
