/*
 * Two request paths share ask, which marks the request pending and asks the activity under a
 * request code. requestWithRationale uses 3001 and answers through the request's own callback.
 * requestPermissionsFor uses 3002 and stores a result callback in pendingResult.
 * handlePermissionsResult gives that stored callback Authorized or Denied and then clears it.
 * handlesResult therefore tells which path owns an incoming result. A grant always needs every
 * permission in mediaPermissions.
 */
package unnamed;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.fluttercandies.photo_manager.core.entity.PermissionResult;

import java.util.Arrays;
import java.util.List;

/**
 * Asks for the permissions to read the device's media (images and videos on Android 13 and later, storage before),
 * and answers a result callback when one waits for the user's choice.
 */
public class PermissionHandler {
    public static final Companion Companion = new Companion();

    /**
     * Set only while a requestPermissionsFor call waits for the user, and null otherwise.
     */
    public ResultCallback<PermissionResult> pendingResult;

    public static final class Companion {
        public PermissionHandler create() {
            return new PermissionHandler();
        }
    }

    public List<String> mediaPermissions() {
        // From API 33 both image and video read permissions are required. Before that, the single
        // storage permission covers both.
        return Build.VERSION.SDK_INT >= 33
                ? Arrays.asList(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
                : Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public boolean isPermissionGranted(Context context) {
        for (String permission : mediaPermissions()) {
            // One missing permission makes the whole check false; for example, images granted but
            // videos denied gives false.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public PermissionResult getPermissionResult(Application application, int requestCode, boolean withDetails) {
        // Answers from the current grants without asking the user.
        return isPermissionGranted(application) ? PermissionResult.Authorized : PermissionResult.Denied;
    }

    // Results go to the request's callback unless a result callback waits for them.
    public boolean handlesResult() {
        return pendingResult != null;
    }

    public void requestWithRationale(PermissionRequest request, Context context, int requestCode, boolean withDetails) {
        request.setRequestedPermissions(mediaPermissions());
        // When everything is already granted, the callback is told at once and no dialog is shown.
        if (isPermissionGranted(context)) {
            request.getCallback().onGranted(request.requestedPermissions);
            return;
        }
        ask(request, 3001);
    }

    public void requestPermissionsFor(PermissionRequest request, Application application, int requestCode,
            ResultCallback<PermissionResult> resultCallback) {
        // When everything is granted, the result callback is answered at once and pendingResult is
        // left unchanged.
        if (isPermissionGranted(application)) {
            resultCallback.accept(PermissionResult.Authorized);
            return;
        }
        // The callback is stored before asking, so the answer can reach it when the result
        // arrives.
        pendingResult = resultCallback;
        request.setRequestedPermissions(mediaPermissions());
        ask(request, 3002);
    }

    public void handlePermissionsResult(PermissionRequest request, Application application, String[] permissions,
            int[] grantResults, List<String> requested, List<String> denied, List<String> granted, int requestCode) {
        // pendingResult must be non-null here, or the call below throws. It is cleared before the
        // callback runs, so handlesResult is false inside the callback and a new request can start
        // from there.
        ResultCallback<PermissionResult> callback = pendingResult;
        pendingResult = null;
        // Any denied permission gives Denied, and only an empty denied list gives Authorized.
        callback.accept(denied.isEmpty() ? PermissionResult.Authorized : PermissionResult.Denied);
    }

    void ask(PermissionRequest request, int requestCode) {
        request.pending = true;
        // requestPermissions takes String[], so the list is copied into an array.
        request.getActivity().requestPermissions(request.requestedPermissions.toArray(new String[0]), requestCode);
    }
}
