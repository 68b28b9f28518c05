/*
 * Exposes two strings that are Base64-decoded from decoded constants once, when the class loads.
 */
package com.getui.gtc.id;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

public final class Constants {

    public static final String decodedFirst = new String(Base64.decode(
            StringDecoder.decode("")
                    .intern(), 0));

    public static final String decodedSecond = new String(Base64.decode(
            StringDecoder.decode("")
                    .intern(), 0));

}
