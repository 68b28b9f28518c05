/*
 * Collects details about the running app and the device into an Android Bundle, reading them
 * through a weakly held Context. buildBundle is the only public entry point. It stores the package
 * name and fixed string entries, gets the app label from getAppLabel, reads an integer from the
 * secure settings and asks CountryCodeResolver for a country code, putting each value under its
 * own key. If the Context has already been garbage collected, no bundle is built.
 */
package com.huawei.hms.scankit.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.ref.WeakReference;

/*
 * This class tries to read your app info raw data and returns bundled info.
 */
public class AppInfoBundler {

    /**
     * Tag for the error logged when the package lookup fails.
     */
    private static final String logTag = "".intern();

    /**
     * Held weakly so the bundler does not keep the Context, such as an Activity, alive; every use
     * has to allow for get() returning null.
     */
    private WeakReference<Context> contextRef;

    public AppInfoBundler(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    /**
     * get the name of your app using its package name
     * @param context
     * @return the app's name
     */
    private static String getAppLabel(Context context) {
        String appLabel;
        try {
            // Looks up this app's own PackageInfo and loads the user-visible label from its
            // ApplicationInfo; a NameNotFoundException yields an empty label, so buildBundle still
            // gets a non-null string to store.
            PackageManager pgm = context.getPackageManager();
            PackageInfo info = pgm.getPackageInfo(context.getPackageName(), 0);
            return info.applicationInfo.loadLabel(pgm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag, StringDecoder._se_v1("").intern());

            appLabel = "";
        }
        return appLabel;
    }

    /**
     * read app's data and build it into a bundle
     *
     * @return the app's info bundle
     */
    public final Bundle buildBundle() {
        // Returns null rather than throwing once the Context is gone, so callers must handle a
        // null bundle.
        if (this.contextRef.get() == null) {
            return null;
        }

        Bundle appInfoBundle = new Bundle();
        // Falls back to a fixed string when getPackageName() returns null, so the stored package
        // value is never null.
        String appPackage = (this.contextRef.get().getPackageName() != null) ? this.contextRef.get().getPackageName(): StringDecoder._se_v1("").intern();

        appInfoBundle.putString(StringDecoder._se_v1("").intern(), appPackage);
        appInfoBundle.putString(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String version = StringDecoder._se_v1("").intern() + StringDecoder._se_v1("").intern();

        appInfoBundle.putString(StringDecoder._se_v1("").intern(), version);

        String appname = getAppLabel(this.contextRef.get());
        appInfoBundle.putString(StringDecoder._se_v1("").intern(), appname);
        boolean enabled;
        // Read with a default of 0, so a missing setting counts as disabled; only the exact value
        // 1 sets the flag to true.
        if (Settings.Secure.getInt(this.contextRef.get().getContentResolver(), StringDecoder._se_v1("").intern(),
                0) == 1) {
            enabled = true;
        } else {
            enabled = false;
        }
        appInfoBundle.putBoolean(StringDecoder._se_v1("").intern(), enabled);
        // The country code from the resolver is stored as returned, with no check.
        CountryCodeResolver resolver = new CountryCodeResolver(this.contextRef.get(), false);
        String countryCode = resolver.getCountryCode();
        appInfoBundle.putString(StringDecoder._se_v1("").intern(), countryCode);
        return appInfoBundle;
    }
}
