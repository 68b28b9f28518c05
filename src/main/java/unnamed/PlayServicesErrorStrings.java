/*
 * Maps Google Play services error codes to user-facing text: dialog messages, button labels,
 * notification titles and ticker text. Most messages come from bundled string resources, formatted
 * with the app's label from getAppName. Some codes instead look a string up by name in remote
 * resources through getStringByName. getFormattedString wraps that lookup and falls back to the
 * bundled unknown-issue text. getStringByName keeps a static name-to-string cache, locked by
 * synchronizing on the cache. It clears the cache whenever the device's primary locale differs
 * from the locale the cache was filled under.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import androidx.collection.SimpleArrayMap;

import com.google.android.gms.base.R;

import java.util.Locale;

public final class PlayServicesErrorStrings {
    /**
     * Locale the cached strings belong to; it starts null, so the first getStringByName call
     * resets the cache and records the locale.
     */
    public static Locale currentLocale;
    /**
     * Maps a resource name to its localized remote string; getStringByName locks on this object
     * while reading, clearing or filling it.
     */
    public static final SimpleArrayMap stringCache = new SimpleArrayMap<>();

    /**
     * Returns the dialog body text for an error code. Codes 1, 2, 3, 9 and 18 use bundled
     * resources with the app name filled in. Codes 5, 7, 16, 17 and 20 resolve a remote string by
     * name through getFormattedString. Every other code gets the unknown-issue text.
     */
    public static String getErrorMessage(Context context, int errorCode) {
        Resources r = context.getResources();
        String appName = getAppName(context);

        switch (errorCode) {
            case 1:
                return r.getString(R.string.common_google_play_services_install_text, appName);
            case 2:
                // Wearables without a Play Store get an update message that takes no app name.
                if (DeviceChecks.isWearableWithoutPlayStore(context)) {
                    return r.getString(
                            R.string.common_google_play_services_wear_update_text);
                }
                return r.getString(R.string.common_google_play_services_update_text, appName);
            case 3:
                return r.getString(R.string.common_google_play_services_enable_text, appName);
            // If the named remote string is missing, getFormattedString formats the unknown-issue
            // text with appName instead.
            case 5:
                return getFormattedString(context,
                        StringDecoder._se_v1("")
                                .intern(), appName
                );
            case 7:
                return getFormattedString(context,
                        StringDecoder._se_v1("")
                                .intern(), appName
                );
            case 20:
                return getFormattedString(context,
                        StringDecoder._se_v1("")
                                .intern(), appName
                );
            case 9:
                return r.getString(R.string.common_google_play_services_unsupported_text,
                        appName);
            case 16:
                return getFormattedString(context,
                        StringDecoder._se_v1("")
                                .intern(), appName
                );
            case 17:
                return getFormattedString(context,
                        StringDecoder._se_v1("")
                                .intern(), appName
                );
            case 18:
                return r.getString(R.string.common_google_play_services_updating_text, appName
                );
            // Every unlisted code, for example 4, 6, 8 or 19, lands here.
            default:
                return r.getString(
                        com.google.android.gms.common.R.string.common_google_play_services_unknown_issue,
                        appName
                );
        }
    }

    /**
     * Codes 6 and 19 get a remote string by name here, and every other code goes to
     * getErrorMessage. A direct getErrorMessage call for 6 or 19 would give the unknown-issue text
     * instead.
     */
    public static String getErrorMessageOrDefault(Context context, int errorCode) {
        switch (errorCode) {
            case 6:
            case 19:
                String appName = getAppName(context);
                return getFormattedString(context,
                        StringDecoder._se_v1("")
                                .intern(), appName
                );
            default:
                return getErrorMessage(context, errorCode);
        }
    }

    /**
     * Picks the label shown in messages. It first tries the package manager label for this
     * package, then ApplicationInfo.name, then the package name itself.
     */
    public static String getAppName(Context context) {
        String packageName = context.getPackageName();
        try {
            return AppInfoWrappers.of(context).getApplicationLabel(packageName)
                    .toString();
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            // Either failure of the label lookup falls back to the name recorded in this app's
            // ApplicationInfo.
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            String appName = applicationInfo.name;
            // A null or empty name is replaced by the package name, so the result is never empty
            // as long as the package name isn't.
            if (TextUtils.isEmpty(appName)) {
                appName = packageName;
            }
            return appName;
        }
    }

    /**
     * Only the install, update and enable codes (1, 2, 3) have their own button labels; every
     * other code shows the platform's OK string.
     */
    public static String getErrorDialogButtonMessage(Context context, int errorCode) {
        Resources r = context.getResources();
        switch (errorCode) {
            case 1:
                return r.getString(R.string.common_google_play_services_install_button);
            case 2:
                return r.getString(R.string.common_google_play_services_update_button);
            case 3:
                return r.getString(R.string.common_google_play_services_enable_button);
            default:
                return r.getString(android.R.string.ok);
        }
    }

    public static String getNotificationTickerText(Context context, int errorCode) {
        String notificationTickerText;
        // Code 6 has no notification title, so its ticker comes from a remote string by name
        // instead.
        if (errorCode == 6) {
            notificationTickerText = getStringByName(context,
                    StringDecoder._se_v1("")
                            .intern()
            );
        } else {
            notificationTickerText = getNotificationTitle(context, errorCode);
        }
        // Both getNotificationTitle and getStringByName can return null, for example for code 4 or
        // a missing remote string. The bundled generic ticker string covers that case.
        if (notificationTickerText == null) {
            notificationTickerText = context.getResources().getString(
                    R.string.common_google_play_services_notification_ticker);
        }
        return notificationTickerText;
    }

    /**
     * Returns a notification title for an error code, or null. Codes 1 to 3 use bundled titles.
     * Codes 5, 7, 17 and 20 log an error, then resolve a remote string, which may itself be null.
     * Codes 4, 6 and 18 return null without logging. Codes 8 to 11, 16 and any unknown code log
     * and return null.
     */
    public static String getNotificationTitle(Context context, int errorCode) {
        Resources r = context.getResources();
        // One log tag shared by every error logged in this method.
        String tag = StringDecoder._se_v1("")
                .intern();
        switch (errorCode) {
            case 1:
                return r.getString(R.string.common_google_play_services_install_title);
            case 2:
                return r.getString(R.string.common_google_play_services_update_title);
            case 3:
                return r.getString(R.string.common_google_play_services_enable_title);
            case 4:
            case 6:
            case 18:
                return null;
            case 5:
                Log.e(tag, StringDecoder._se_v1("")
                        .intern()
                );
                return getStringByName(context,
                        StringDecoder._se_v1("")
                                .intern()
                );
            case 7:
                Log.e(tag, StringDecoder._se_v1("")
                        .intern()
                );
                return getStringByName(context,
                        StringDecoder._se_v1("")
                                .intern()
                );
            case 8:
                Log.e(tag, StringDecoder._se_v1("")
                        .intern()
                );
                return null;
            case 9:
                Log.e(tag, StringDecoder._se_v1("")
                        .intern()
                );
                return null;
            case 10:
                Log.e(tag, StringDecoder._se_v1("")
                        .intern()
                );
                return null;
            case 11:
                Log.e(tag, StringDecoder._se_v1("")
                        .intern()
                );
                return null;
            case 16:
                Log.e(tag, StringDecoder._se_v1("")
                        .intern()
                );
                return null;
            case 17:
                Log.e(tag, StringDecoder._se_v1("")
                        .intern()
                );
                return getStringByName(context,
                        StringDecoder._se_v1("")
                                .intern()
                );
            case 20:
                Log.e(tag, StringDecoder._se_v1("")
                        .intern()
                );
                return getStringByName(context,
                        StringDecoder._se_v1("")
                                .intern()
                );
            // For an unknown code, the code number is appended to a fixed prefix; code 42, for
            // example, adds the digits 42 to the message.
            default:
                StringBuilder sb = new StringBuilder(StringDecoder._se_v1("")
                        .intern());

                sb.append(errorCode);
                Log.e(tag, sb.toString());
                return null;
        }
    }

    /**
     * Resolves a remote format string by name and substitutes appName into it. A missing remote
     * string is replaced by the bundled unknown-issue text before formatting.
     */
    public static String getFormattedString(Context context, String name, String appName) {
        Resources r = context.getResources();
        String stringFromName = getStringByName(context, name);
        if (stringFromName == null) {
            stringFromName = r.getString(
                    com.google.android.gms.common.R.string.common_google_play_services_unknown_issue
            );
        }
        // Formatting uses the configuration's locale. Any arguments the template doesn't use are
        // ignored, so a template without a specifier comes back as is.
        return String.format(r.getConfiguration().locale, stringFromName, appName);
    }

    // Looks up a string by resource name in the remote resources; results are cached per locale.
    public static String getStringByName(Context context, String name) {
        // The whole lookup holds the cache lock, so the locale check, the clear and the insert
        // can't interleave with another caller.
        synchronized (stringCache) {
            // Only the first locale in the configuration's list decides whether the cache is still
            // valid.
            Locale primaryLocale = ConfigurationLocales.getLocales(context.getResources()
                    .getConfiguration()).get(0);
            // A locale change, or the first call while currentLocale is null, empties the cache,
            // so strings loaded under an earlier locale are not returned.
            if (!primaryLocale.equals(currentLocale)) {
                stringCache.clear();
                currentLocale = primaryLocale;
            }
            String item = (String) stringCache.get(name);
            // Only non-empty strings are ever stored, so null here means the name has not been
            // loaded yet for this locale.
            if (item == null) {
                Resources r = RemoteResources.getRemoteResources(context);
                // Nothing is cached when remote resources are unavailable, so a later call tries
                // again.
                if (r == null) {
                    return null;
                }
                int id = r.getIdentifier(name,
                        StringDecoder._se_v1("")
                                .intern(), StringDecoder._se_v1("")
                                .intern()
                );

                // getIdentifier returns 0 when no such resource exists. The name is logged and not
                // cached, so each later call repeats the lookup.
                if (id == 0) {
                    Log.w(StringDecoder._se_v1("")
                            .intern(), StringDecoder._se_v1("")
                            .intern() + name);
                    return null;
                }
                String localizedString = r.getString(id);
                // An empty string counts as missing and is not cached either.
                if (TextUtils.isEmpty(localizedString)) {
                    Log.w(StringDecoder._se_v1("")
                            .intern(), StringDecoder._se_v1("")
                            .intern() + name);
                    return null;
                }
                stringCache.put(name, localizedString);
                return localizedString;
            }
            return item;
        }
    }

}
