/*
 * Picks the handler object for an Activity from a string extra in the Intent that launched it, and
 * finishes the Activity when that extra is missing or matches no known handler. A lazily created
 * shared instance is also offered.
 */
package com.igexin.push.image;

import android.app.Activity;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

public class IntentRouter {

    private static volatile IntentRouter instance;

    /**
     * Double-checked locking: the volatile field makes sure a thread that skips the lock sees a
     * fully built instance.
     */
    public static IntentRouter getInstance() {
        if (instance == null) {
            synchronized (IntentRouter.class) {
                if (instance == null) {
                    instance = new IntentRouter();
                }
            }
        }
        return instance;
    }


    /**
     * Returns PopupActivityHandler or RedirectActivity when the extra equals one of two decoded
     * names. A missing, empty or unknown value finishes the activity and returns null, so callers
     * must check for null.
     */
    public static ActivityHandler resolveHandler(Activity activity) {
        String handlerType = activity.getIntent().getStringExtra(StringDecoder._se_v1("").intern());
        if (TextUtils.isEmpty(handlerType)) {
            activity.finish();
            return null;
        }
        if (handlerType.equals(StringDecoder._se_v1("").intern())) {
            return new PopupActivityHandler();
        }
        if (handlerType.equals(StringDecoder._se_v1("").intern())) {
            return new RedirectActivity();
        }
        activity.finish();
        return null;
    }
}
