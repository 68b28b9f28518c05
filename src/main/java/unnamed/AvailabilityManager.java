/*
 * Checks Play services by looking up its package: installed and enabled gives 0, installed but
 * disabled gives 3, absent gives 1, and code 2 is never produced here. Codes 1, 2, 3 and 9 count
 * as resolvable. For those the user gets a dialog or a notification whose action opens the app
 * settings for a disabled package and the store page otherwise. makeAvailable returns a finished
 * task when the status is 0; otherwise it hands the failure to a fragment attached to the activity
 * and returns that fragment's task.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;

/**
 * Tells whether Play services are usable on the device (0), missing (1) or disabled (3), and helps the user fix it:
 * a dialog or a notification that leads to the store page or the app settings.
 */
public class AvailabilityManager {
    public static final String PACKAGE = "com.google.android.gms";
    /**
     * A fixed id, so a new error notification replaces the previous one instead of adding a
     * second.
     */
    public static final int NOTIFICATION_ID = 10436;
    /**
     * Indexed by error code, e.g. ERROR_NAMES[3] is "SERVICE_DISABLED"; getErrorString falls back
     * to a generic text for codes outside 0 to 9.
     */
    public static final String[] ERROR_NAMES = {"SUCCESS", "SERVICE_MISSING", "SERVICE_VERSION_UPDATE_REQUIRED",
            "SERVICE_DISABLED", "SIGN_IN_REQUIRED", "INVALID_ACCOUNT", "RESOLUTION_REQUIRED", "NETWORK_ERROR",
            "INTERNAL_ERROR", "SERVICE_INVALID"};
    /**
     * Created eagerly with the class; getInstance always returns this one object.
     */
    public static final AvailabilityManager instance = new AvailabilityManager();

    public static AvailabilityManager getInstance() {
        return instance;
    }

    public int getAvailabilityStatus(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(PACKAGE, 0);
            // Only the package's presence and its enabled flag are checked, so an installed,
            // enabled package of any version reads as 0.
            return info.enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    public boolean isResolvableError(int errorCode) {
        // Includes 2 and 9, which getAvailabilityStatus never returns, so codes passed in from
        // elsewhere are covered too.
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }

    public String getErrorString(int errorCode) {
        // Example: 4 gives "SIGN_IN_REQUIRED", while -1 gives "UNKNOWN_ERROR_CODE(-1)" and 12
        // gives "UNKNOWN_ERROR_CODE(12)".
        return errorCode >= 0 && errorCode < ERROR_NAMES.length ? ERROR_NAMES[errorCode]
                : "UNKNOWN_ERROR_CODE(" + errorCode + ")";
    }

    // Where the user can fix the error: the app settings of a disabled package, else its store page.
    public Intent getResolutionIntent(int errorCode) {
        if (errorCode == ConnectionResult.SERVICE_DISABLED) {
            // Opens the system settings page of the Play services package, where the user can
            // enable it again.
            return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", PACKAGE, null));
        }
        // Every other code, resolvable or not, leads to the store listing of the package.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PACKAGE));
    }

    public boolean showErrorDialog(Activity activity, int errorCode, int requestCode) {
        // Returns false without showing anything for a null activity or a code that is not
        // resolvable; true only means the dialog was shown, not that the user acted.
        if (activity == null || !isResolvableError(errorCode)) {
            return false;
        }
        // The button starts the resolution with startActivityForResult, so the outcome comes back
        // to the activity's onActivityResult with requestCode.
        new AlertDialog.Builder(activity)
                .setMessage(PlayServicesErrorStrings.getErrorMessage(activity, errorCode))
                .setPositiveButton(PlayServicesErrorStrings.getErrorDialogButtonMessage(activity, errorCode),
                        (dialog, which) -> activity.startActivityForResult(getResolutionIntent(errorCode), requestCode))
                .show();
        return true;
    }

    public void showErrorNotification(Context context, int errorCode) {
        if (!isResolvableError(errorCode)) {
            return;
        }
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification.Builder builder;
        // From API 26 a notification needs a channel; the channel id reuses the package name, and
        // creating a channel with an existing id only updates its name.
        if (Build.VERSION.SDK_INT >= 26) {
            String name = PlayServicesErrorStrings.getNotificationTickerText(context, errorCode);
            manager.createNotificationChannel(NotificationChannelFactory.create(PACKAGE, name,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, PACKAGE);
        } else {
            builder = new Notification.Builder(context);
        }
        // The resolution intent gets FLAG_ACTIVITY_NEW_TASK because it starts from outside an
        // activity; FLAG_IMMUTABLE keeps the wrapped intent fixed, and newer Android versions
        // require a mutability flag.
        PendingIntent intent = PendingIntent.getActivity(context, 0,
                getResolutionIntent(errorCode).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE);
        // setAutoCancel makes a tap open the resolution and dismiss the notification.
        builder.setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle(PlayServicesErrorStrings.getNotificationTitle(context, errorCode))
                .setContentText(PlayServicesErrorStrings.getErrorMessage(context, errorCode))
                .setTicker(PlayServicesErrorStrings.getNotificationTickerText(context, errorCode))
                .setContentIntent(intent)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    // Done at once when Play services are usable; otherwise when the user has fixed them, or failed.
    @SuppressWarnings("unchecked")
    public Task<Void> makeAvailable(Activity activity) {
        int errorCode = getAvailabilityStatus(activity);
        if (errorCode == ConnectionResult.SUCCESS) {
            return TaskHelper.forResult(null);
        }
        GoogleApiAvailabilityFragment fragment = GoogleApiAvailabilityFragment.getOrCreate(activity);
        // The code is wrapped in a ConnectionResult that has no resolution PendingIntent, and the
        // second argument is 0.
        fragment.resolveFailure(new ConnectionResult(errorCode, null), 0);
        // The double cast through the wildcard drops the fragment task's element type; it is
        // unchecked, so no runtime check of the result type takes place.
        return (Task<Void>) (Task<?>) fragment.getTask();
    }
}
