/*
 * Wraps an AvailabilityManager in callback-style calls. Each instance method first checks its
 * required Context or Activity; when that is null it logs an error, calls onError and returns
 * without touching the other callback. Otherwise the five methods other than connectClient read
 * the current status code from the manager. They report it, turn it into a message or a resolvable
 * flag, or use it to show a dialog or notification before notifying the callback. connectClient
 * starts makeAvailable and wires the returned task's failure and success listeners to reportError
 * and notifySuccess, and all calls share the one availability field set in the constructor.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class PlayServicesHelper {
    /**
     * Public and reassignable; every method reads it at call time, so replacing it redirects all
     * later calls.
     */
    public AvailabilityManager availability;

    /**
     * Takes the manager from AvailabilityManager.getInstance() rather than accepting one from the
     * caller.
     */
    public PlayServicesHelper() {
        this.availability = AvailabilityManager.getInstance();
    }

    /**
     * showPrompt is a Boolean, and null counts as false; callback receives
     * StatusResolver.toStatusCode of the raw status, not the raw code itself, whether or not a
     * dialog was shown.
     */
    public void checkAvailability(
            Boolean showPrompt,
            Activity activity,
            Context context,
            StatusCallback callback,
            ErrorCallback onError) {
        String tag = StringDecoder._se_v1("")
                .intern();

        if (context == null) {
            Log.e(tag, StringDecoder._se_v1("")
                    .intern());
            onError.onError(
                    StringDecoder._se_v1("")
                            .intern(),
                    StringDecoder._se_v1("")
                            .intern());
            return;
        }

        int statusCode = availability.getAvailabilityStatus(context);

        // Without an activity no prompt can be shown
        if (activity == null) {
            // Logs a warning only when the caller asked for a prompt; forcing showPrompt to false
            // below keeps the dialog branch from running with a null activity.
            if (showPrompt != null && showPrompt) {
                Log.w(tag, StringDecoder._se_v1("")
                        .intern());
            }
            showPrompt = false;
        }

        if (showPrompt != null && showPrompt) {
            // promptIfNeeded passes the same status code and the same 1000 to showErrorDialog.
            availability.showErrorDialog(activity, statusCode, 1000);
        }

        callback.onStatus(StatusResolver.toStatusCode(statusCode));
    }

    /**
     * The message comes from getErrorString for the current status code and is passed to onSuccess
     * unchanged.
     */
    public void fetchStatusMessage(Context context, SuccessCallback callback, ErrorCallback onError) {
        if (context == null) {
            Log.e(
                    StringDecoder._se_v1("")
                            .intern(),
                    StringDecoder._se_v1("")
                            .intern());
            onError.onError(
                    StringDecoder._se_v1("")
                            .intern(),
                    StringDecoder._se_v1("")
                            .intern());
            return;
        }

        int statusCode = availability.getAvailabilityStatus(context);
        String statusMessage = availability.getErrorString(statusCode);
        callback.onSuccess(statusMessage);
    }

    /**
     * Reports only whether the manager deems the current status resolvable; the status itself is
     * not passed on.
     */
    public void checkResolvable(Context context, BooleanCallback callback, ErrorCallback onError) {
        if (context == null) {
            Log.e(
                    StringDecoder._se_v1("")
                            .intern(),
                    StringDecoder._se_v1("")
                            .intern());
            onError.onError(
                    StringDecoder._se_v1("")
                            .intern(),
                    StringDecoder._se_v1("")
                            .intern());
            return;
        }

        int statusCode = availability.getAvailabilityStatus(context);
        boolean resolvable = availability.isResolvableError(statusCode);

        callback.onResult(resolvable);
    }

    public void connectClient(Activity activity, VoidCallback callback, ErrorCallback onError) {
        if (activity == null) {
            Log.e(
                    StringDecoder._se_v1("")
                            .intern(),
                    StringDecoder._se_v1("")
                            .intern());
            onError.onError(
                    StringDecoder._se_v1("")
                            .intern(),
                    StringDecoder._se_v1("")
                            .intern());
            return;
        }

        // Returns once the listeners are attached; when the task completes, the failure listener
        // forwards the exception through reportError and the success listener calls notifySuccess.
        availability.makeAvailable(activity)
                .addFailureListener(e -> reportError(onError, e))
                .addSuccessListener(aVoid -> notifySuccess(callback, aVoid));
    }

    /**
     * Only context is checked for null, and activity goes straight to showErrorDialog; a non-zero
     * status shows the dialog and reports true, while status 0 shows nothing and reports false.
     */
    public void promptIfNeeded(Context context, Activity activity, ResultCallback callback, ErrorCallback onError) {
        if (context == null) {
            Log.e(
                    StringDecoder._se_v1("")
                            .intern(),
                    StringDecoder._se_v1("")
                            .intern());
            onError.onError(
                    StringDecoder._se_v1("")
                            .intern(),
                    StringDecoder._se_v1("")
                            .intern());
            return;
        }

        int statusCode = availability.getAvailabilityStatus(context);

        if (statusCode != 0) {
            availability.showErrorDialog(activity, statusCode, 1000);
            callback.onResult(true);
            return;
        }

        callback.onResult(false);
    }

    /**
     * The notification is requested for whatever the status is, including 0, and callback then
     * completes with null.
     */
    public void showErrorNotification(Context context, CompletionCallback callback, ErrorCallback onError) {
        if (context == null) {
            Log.e(
                    StringDecoder._se_v1("")
                            .intern(),
                    StringDecoder._se_v1("")
                            .intern());
            onError.onError(
                    StringDecoder._se_v1("")
                            .intern(),
                    StringDecoder._se_v1("")
                            .intern());
            return;
        }

        int statusCode = availability.getAvailabilityStatus(context);
        availability.showErrorNotification(context, statusCode);

        callback.onComplete(null);
    }

    /**
     * Sends a fixed tag and the exception's message, which getMessage may return as null.
     */
    public static void reportError(ErrorCallback callback, Exception e) {
        callback.onError(
                StringDecoder._se_v1("")
                        .intern(),
                e.getMessage());
    }

    /**
     * The task's Void result is dropped, and callback always receives null.
     */
    public static void notifySuccess(VoidCallback callback, Void ignored) {
        callback.onResult(null);
    }

    // Функциональные интерфейсы для колбэков
    @FunctionalInterface
    public interface StatusCallback {
        void onStatus(int statusCode);
    }

    @FunctionalInterface
    public interface SuccessCallback {
        void onSuccess(String message);
    }

    @FunctionalInterface
    public interface BooleanCallback {
        void onResult(boolean result);
    }

    @FunctionalInterface
    public interface ResultCallback {
        /**
         * Has the same shape as BooleanCallback; promptIfNeeded reports through this one,
         * checkResolvable through the other.
         */
        void onResult(boolean result);
    }

    @FunctionalInterface
    public interface VoidCallback {
        void onResult(Void result);
    }

    @FunctionalInterface
    public interface CompletionCallback {
        void onComplete(Void result);
    }

    @FunctionalInterface
    public interface ErrorCallback {
        /**
         * The null-argument paths pass fixed strings for both parameters, while reportError passes
         * its fixed tag with the exception message.
         */
        void onError(String tag, String message);
    }
}
