// Stand-in for the push service's loader interface (not in the tree): the service that implements it loads an sdk from the bundle.
package com.igexin.push;

import android.os.Bundle;

public interface GtPushInterface {
    boolean loadSdk(Bundle bundle);
}
