// The loader interface of the push service: the service that implements it loads an sdk from the bundle.
package com.igexin.push;

import android.os.Bundle;

public interface GtPushInterface {
    boolean loadSdk(Bundle bundle);
}
