/*
 * Fills in each event with the tracker's namespace, app id and current Subject on a scheduled
 * worker thread, then hands the JSON text, Base64 by default, to the emitter. The Builder gathers
 * the settings, and the constructor copies them and starts a scheduled pool of threadCount
 * threads. The Subject can be swapped at any time, and each run reads it once. The constructor
 * also sets the process-wide logger level, so the Tracker built last decides it.
 */
package com.meizu.cloud.pushsdk.push.tracker;

import android.content.Context;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.push.emitter.Emitter;
import com.meizu.cloud.pushsdk.push.payload.JsonMap;
import com.meizu.cloud.pushsdk.push.util.LogLevel;
import com.meizu.cloud.pushsdk.push.util.TrackerLogger;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Tracks the push client's events: each gets the tracker's name, app and device, and goes to the emitter.
 */
public class Tracker {
    private final Emitter emitter;
    private final String namespace;
    private final String appId;
    private final boolean base64;
    /**
     * Volatile so that a Subject set from another thread is seen by the worker that runs the
     * event.
     */
    private volatile Subject subject;
    private final ScheduledExecutorService executor;

    public Tracker(Builder builder) {
        this.emitter = builder.emitter;
        this.namespace = builder.namespace;
        this.appId = builder.appId;
        this.base64 = builder.base64;
        this.subject = builder.subject;
        // The pool has one thread by default. With one thread, scheduled events run one at a time
        // in order of their due time.
        this.executor = Executors.newScheduledThreadPool(builder.threadCount);
        // A builder with no logLevel leaves this null, and TrackerLogger then writes nothing.
        TrackerLogger.level = builder.logLevel;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
    }

    public void resumeSending() {
        emitter.flush();
    }

    /**
     * Tracks the event once the delay is over.
     */
    public void track(final JsonMap event, long delayMillis) {
        // The event is filled in on the worker, not on the caller's thread, so the caller should
        // leave the JsonMap alone after passing it. A delay of 0 runs it as soon as a worker is
        // free.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                event.add(StringDecoder._se_v1("").intern(), namespace);
                event.add(StringDecoder._se_v1("").intern(), appId);
                // Reading the volatile field once makes the null check and the use see the same
                // Subject, even if setSubject runs in between.
                Subject current = subject;
                if (current != null) {
                    event.addMap(StringDecoder._se_v1("").intern(), current.getValues());
                }
                String payload = event.toString();
                // NO_WRAP keeps the Base64 text on one line. For example, the payload {} becomes
                // e30=.
                emitter.add(base64 ? Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) : payload);
            }
        }, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static class Builder {
        private final Emitter emitter;
        private final String namespace;
        private final String appId;
        private LogLevel logLevel;
        /**
         * Events are Base64-encoded unless base64(false) is called.
         */
        private boolean base64 = true;
        private Subject subject;
        private int threadCount = 1;

        /**
         * The context and the tracker class are those of the app that tracks.
         */
        public Builder(Emitter emitter, String namespace, String appId, Context context, Class<? extends Tracker> trackerClass) {
            this.emitter = emitter;
            this.namespace = namespace;
            this.appId = appId;
        }

        public Builder logLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder base64(boolean base64) {
            this.base64 = base64;
            return this;
        }

        public Builder subject(Subject subject) {
            this.subject = subject;
            return this;
        }

        public Builder threadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }
    }
}
