/*
 * Checks that the wake callback proxy turns a Bundle into a Binder transaction. A local Binder
 * stands in for the remote end: it records the transaction code and reads the bundle back out of
 * the parcel. The test asserts code 1 and the bundle's text, then checks that a proxy over a null
 * binder returns without throwing.
 */
package com.igexin.guard;

import static org.junit.Assert.assertEquals;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import com.igexin.HostedTest;

import org.junit.Test;

public class WakeCallbackProxyTest extends HostedTest {

    @Test
    public void notifyWakeSendsTheBundleAsTransactionOne() throws Exception {
        // One-element arrays let the anonymous Binder store what it received, because locals
        // captured by an inner class must be effectively final.
        Bundle[] received = new Bundle[1];
        int[] code = new int[1];
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int c, Parcel data, Parcel reply, int flags) {
                code[0] = c;
                data.enforceInterface("");
                // A leading int of 1 marks a non-null bundle in the parcel, and only then is a
                // Bundle read from it.
                if (data.readInt() == 1) {
                    received[0] = Bundle.CREATOR.createFromParcel(data);
                }
                reply.writeNoException();
                return true;
            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("", "wake");
        new WakeCallbackProxy(remote).notifyWake(bundle);
        assertEquals(1, code[0]);
        assertEquals("wake", received[0].getString(""));
        // There is no assertion here: the test passes as long as a null remote causes no
        // exception.
        new WakeCallbackProxy(null).notifyWake(bundle);
    }
}
