/*
 * The calling thread only adds to the buffer, while all ticks and network sends run on one
 * scheduled thread, so posts go out one at a time. The buffer is guarded by the Emitter's lock. A
 * batch is taken out of the buffer under that lock and then posted without holding it.
 */
package com.meizu.cloud.pushsdk.push.emitter;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.net.http.HttpClientConfig;
import com.meizu.cloud.pushsdk.push.util.TrackerLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * Buffers the tracked events and posts them to the collector as a JSON array: when the buffer
 * holds sendLimit events, or at each tick; the ticks stop after emptyLimit ticks with nothing to send.
 * Events that could not be sent stay for the next try.
 */
public class Emitter {
    private final String uri;
    private final EmitterSwitch emitterSwitch;
    private final OkHttpClient client;
    private final int tick;
    private final int sendLimit;
    private final int emptyLimit;
    /**
     * Holds the payload strings waiting to be sent. It is guarded by this object's lock, which the
     * send task also takes when it puts events back.
     */
    private final List<String> buffer = new ArrayList<String>();
    /**
     * A single thread runs both ticks and sends, so a tick never overlaps a post.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /**
     * Non-null while ticks are scheduled: add starts the ticker and onTick cancels it.
     */
    private ScheduledFuture<?> ticker;
    /**
     * Counts the empty ticks since the ticker last started, not only consecutive ones, because a
     * flush does not reset it.
     */
    private int emptyTicks;

    public Emitter(Builder builder) {
        this.uri = builder.uri;
        this.emitterSwitch = builder.emitterSwitch;
        // Without a config, both the connect and read timeouts are 30 seconds.
        HttpClientConfig config = builder.httpConfig != null ? builder.httpConfig : new HttpClientConfig(30, 30);
        this.client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(config.readTimeoutSeconds, TimeUnit.SECONDS)
                .build();
        this.tick = builder.tick;
        // A positive sendLimit wins; otherwise the buffer option's code is used, which is 10 for
        // DEFAULT_GROUP.
        this.sendLimit = builder.sendLimit > 0 ? builder.sendLimit : builder.bufferOption.getCode();
        this.emptyLimit = builder.emptyLimit;
    }

    public synchronized void add(String payload) {
        buffer.add(payload);
        // Example: with sendLimit 10, the tenth add flushes at once and earlier adds wait for a
        // tick. With sendLimit 1, every add flushes and the ticker never starts, so events put
        // back after a failed send wait for the next add.
        if (buffer.size() >= sendLimit) {
            flush();
        } else if (ticker == null) {
            emptyTicks = 0;
            // Runs with a fixed delay, first one tick after start. With the default tick of 5
            // seconds and emptyLimit 5, the ticker stops after five empty ticks, about 25 seconds
            // when nothing is sent.
            ticker = executor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    onTick();
                }
            }, tick, tick, TimeUnit.SECONDS);
        }
    }

    private synchronized void onTick() {
        if (!buffer.isEmpty()) {
            flush();
        } else if (++emptyTicks >= emptyLimit) {
            // false, because this runs inside the tick itself, so there is nothing to interrupt.
            // The next add restarts ticking.
            ticker.cancel(false);
            ticker = null;
        }
    }

    public synchronized void flush() {
        // While the switch is off, nothing is sent and the events stay in the buffer.
        if (buffer.isEmpty() || (emitterSwitch != null && !emitterSwitch.isEnabled())) {
            return;
        }
        // The copy and clear happen under the lock, so adds made while the post is in flight go
        // into a fresh batch.
        final List<String> events = new ArrayList<String>(buffer);
        buffer.clear();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!send(events)) {
                    synchronized (Emitter.this) {
                        // Failed events go back to the front, ahead of newer ones, which keeps
                        // their order for the next try.
                        buffer.addAll(0, events);
                    }
                }
            }
        });
    }

    private boolean send(List<String> events) {
        try {
            // All events go as one JSON array of strings in a single POST, with no media type on
            // the body.
            Request request = new Request.Builder().url(uri)
                    .post(RequestBody.create(null, new JSONArray(events).toString())).build();
            Response response = client.newCall(request).execute();
            // Closing releases the connection; the status code can still be read afterwards.
            response.close();
            return response.isSuccessful();
        } catch (Exception e) {
            TrackerLogger.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), String.valueOf(e.getMessage()));
            // Any exception, a bad URI included, counts as a failed send, so the events are put
            // back.
            return false;
        }
    }

    public static class Builder {
        private final String uri;
        private EmitterSwitch emitterSwitch;
        private HttpClientConfig httpConfig;
        /**
         * Defaults: a tick every 5 seconds, a stop after 5 empty ticks, and a batch size taken
         * from DEFAULT_GROUP.
         */
        private int tick = 5;
        private BufferOption bufferOption = BufferOption.DEFAULT_GROUP;
        private int sendLimit;
        private int emptyLimit = 5;

        /**
         * The context and the emitter class are those of the app that sends.
         */
        public Builder(String uri, Context context, Class<? extends Emitter> emitterClass) {
            this.uri = uri;
        }

        public Builder emitterSwitch(EmitterSwitch emitterSwitch) {
            this.emitterSwitch = emitterSwitch;
            return this;
        }

        public Builder httpConfig(HttpClientConfig httpConfig) {
            this.httpConfig = httpConfig;
            return this;
        }

        public Builder tick(int tick) {
            this.tick = tick;
            return this;
        }

        public Builder bufferOption(BufferOption bufferOption) {
            this.bufferOption = bufferOption;
            return this;
        }

        public Builder sendLimit(int sendLimit) {
            this.sendLimit = sendLimit;
            return this;
        }

        public Builder emptyLimit(int emptyLimit) {
            this.emptyLimit = emptyLimit;
            return this;
        }
    }
}
