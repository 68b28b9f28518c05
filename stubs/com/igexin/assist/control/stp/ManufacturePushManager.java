// Stand-in for the push client's vendor-channel manager (not in the tree): the tag and the
// constructor the plug-in loader looks up; it offers no vendor channel.
package com.igexin.assist.control.stp;

import android.content.Context;

public class ManufacturePushManager {
    public static final String TAG = "";

    public ManufacturePushManager(Context context) {
    }
}
