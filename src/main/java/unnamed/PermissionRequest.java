/*
 * Holds the state of one permission request: the activity and its application, a callback, and
 * lists of requested, denied and granted permission names. Prompting, status checks and result
 * handling are handed to a PermissionHandler created with the object. attach must come first,
 * because application is null until then and the request and status methods check it. When results
 * arrive, onRequestPermissionsResult sorts them into the lists and either passes everything to the
 * handler or calls the callback. After every result the three lists are cleared and pending is
 * reset, whatever the request code.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import apkmanager.stringen.v1.H299b8be0;

import com.fluttercandies.photo_manager.core.entity.PermissionResult;

import java.util.ArrayList;
import java.util.List;

public final class PermissionRequest {
    public final PermissionHandler permissionManager = PermissionHandler.Companion.create();
    public final List<String> requestedPermissions = new ArrayList<>();
    public final List<String> deniedPermissions = new ArrayList<>();
    public final List<String> grantedPermissions = new ArrayList<>();

    public boolean pending;
    public Application application;
    public Activity activity;
    public PermissionCallback callback;

    public final PermissionRequest onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        RuntimeChecks.checkParameterNotNull(permissions, H299b8be0._se_v1("").intern());
        RuntimeChecks.checkParameterNotNull(grantResults, H299b8be0._se_v1("").intern());
        // Only these two codes are sorted and dispatched. Results for any other code still fall
        // through to the clearing below, which drops the lists set up for them.
        if (requestCode == 3001 || requestCode == 3002) {
            // Log each permission and sort it by its result
            for (int i = 0, length = permissions.length; i < length; i++) {
                LogHelper.debug(H299b8be0._se_v1("").intern() + permissions[i]);
                // If permission is denied add it to denied permissions list
                if (grantResults[i] == -1) {
                    deniedPermissions.add(permissions[i]);
                }
                // If permission granted add it to granted permissions list
                else if (grantResults[i] == 0) {
                    grantedPermissions.add(permissions[i]);
                }
            }

            LogHelper.info(H299b8be0._se_v1("").intern());
            LogHelper.info(H299b8be0._se_v1("").intern() + permissions);
            LogHelper.info(H299b8be0._se_v1("").intern() + grantResults);
            LogHelper.info(H299b8be0._se_v1("").intern() + deniedPermissions);
            LogHelper.info(H299b8be0._se_v1("").intern() + grantedPermissions);

            // If the handler takes the result, it gets all three lists and the callback is not
            // called here. application must have been attached.
            if (permissionManager.handlesResult()) {
                RuntimeChecks.checkNotNull(application);
                permissionManager.handlePermissionsResult(
                        this,
                        application,
                        permissions,
                        grantResults,
                        requestedPermissions,
                        deniedPermissions,
                        grantedPermissions,
                        requestCode
                );
            } else {
                // A single denial sends everything to onDenied. onGranted runs only when nothing
                // was denied, which includes an empty permissions array.
                if (!deniedPermissions.isEmpty()) {
                    RuntimeChecks.checkNotNull(callback);
                    callback.onDenied(deniedPermissions, grantedPermissions, requestedPermissions);
                } else {
                    RuntimeChecks.checkNotNull(callback);
                    callback.onGranted(requestedPermissions);
                }
            }
        }

        // The callback receives the lists themselves, so they are empty once it returns. A
        // callback that keeps them must copy them first.
        clearLists();
        pending = false;
        return this;
    }

    public final PermissionRequest requestWithRationale(final Context context, int requestCode, boolean withDetails) {
        RuntimeChecks.checkParameterNotNull(context, H299b8be0._se_v1("").intern());
        permissionManager.requestWithRationale(
                this,
                context,
                requestCode,
                withDetails
        );
        return this;
    }

    public final PermissionResult getPermissionResult(int requestCode, boolean withDetails) {
        // application is non-null only after attach was called with a non-null activity.
        RuntimeChecks.checkNotNull(application);
        return permissionManager.getPermissionResult(application, requestCode, withDetails);
    }

    public final void requestPermissionsFor(int requestCode, ResultCallback resultCallback) {
        RuntimeChecks.checkParameterNotNull(resultCallback, H299b8be0._se_v1("").intern());
        RuntimeChecks.checkNotNull(application);
        permissionManager.requestPermissionsFor(
                this,
                application,
                requestCode,
                resultCallback
        );
    }

    public final boolean isPermissionGranted(final Context context) {
        RuntimeChecks.checkParameterNotNull(context, H299b8be0._se_v1("").intern());
        return permissionManager.isPermissionGranted(context);
    }

    public final void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * Clears the requested list too, so it must be set again before the next request.
     */
    public final void clearLists() {
        if (!deniedPermissions.isEmpty()) {
            deniedPermissions.clear();
        }

        if (!requestedPermissions.isEmpty()) {
            requestedPermissions.clear();
        }

        if (!grantedPermissions.isEmpty()) {
            grantedPermissions.clear();
        }
    }

    public final PermissionRequest attach(final Activity activity) {
        this.activity = activity;
        // The application comes from the activity, and passing null clears both.
        application = activity != null ? activity.getApplication() : null;
        return this;
    }

    public final Activity getActivity() {
        return activity;
    }

    public final PermissionRequest withCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    public final PermissionCallback getCallback() {
        return callback;
    }

    public final void setRequestedPermissions(final List<String> items) {
        RuntimeChecks.checkParameterNotNull(items, H299b8be0._se_v1("").intern());
        // The contents are replaced instead of the list itself, so other references to
        // requestedPermissions stay valid.
        requestedPermissions.clear();
        requestedPermissions.addAll(items);
    }

    public final void openAppSettings(final Context context) {
        final Intent i = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an activity. The next two flags
        // keep the launched screen out of the back stack and the recents list.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        i.addCategory(H299b8be0._se_v1("").intern());
        i.setAction(H299b8be0._se_v1("").intern());
        RuntimeChecks.checkNotNull(context);
        final String packageName = context.getPackageName();
        // The data URI combines a fixed scheme with this app's package name, so the launched
        // screen refers to the calling app.
        i.setData(Uri.fromParts(H299b8be0._se_v1("").intern(), packageName, null));
        context.startActivity(i);
    }
}
