/*
 * Each method resolves a reflection target from a name and calls a no-argument static method on
 * it. The Boolean result comes back wrapped in InvokeResult. Nothing is cached, so every call
 * repeats the lookup.
 */
package com.meizu.cloud.pushsdk.log;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushsdk.reflect.InvokeResult;
import com.meizu.cloud.pushsdk.reflect.ReflectTarget;

public class PushSwitches {

    public static InvokeResult<Boolean> queryPrimarySwitch() {
        ReflectTarget target = ReflectTarget.get(H299b8be0._se_v1("").intern());
        return target.invoke(H299b8be0._se_v1("").intern(), new Class[]{}).invokeStatic();
    }

    public static InvokeResult<Boolean> querySecondarySwitch() {
        ReflectTarget target = ReflectTarget.get(H299b8be0._se_v1("").intern());
        return target.invoke(H299b8be0._se_v1("").intern(), new Class[]{}).invokeStatic();
    }
}
