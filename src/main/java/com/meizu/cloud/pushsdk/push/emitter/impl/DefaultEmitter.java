/*
 * A concrete Emitter that adds nothing of its own, so everything comes from the base class through
 * its Builder.
 */
package com.meizu.cloud.pushsdk.push.emitter.impl;

import com.meizu.cloud.pushsdk.push.emitter.Emitter;

public class DefaultEmitter extends Emitter {
    public DefaultEmitter(Builder builder) {
        super(builder);
    }
}
