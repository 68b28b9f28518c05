/*
 * Bridges a Flutter method channel to Android storage: onMethodCall handles four kinds of call, to
 * write bytes to a given content URI, to launch a document picker, to report the API level, or to
 * save bytes as a new file. Saving goes through saveFile, which picks MediaStore insertion or a
 * file under app-specific external storage by API level and returns a status string. The picker is
 * asynchronous: the call's Result is parked in pendingResult, the activity is started with request
 * code 1001, and the listener added in onAttachedToActivity completes that Result through
 * handleActivityResult. context and channel come from the engine attachment, activity and binding
 * from the activity attachment.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FileSaverPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {

    /**
     * Application context set in onAttachedToEngine; its ContentResolver is looked up again each
     * time one is needed, and is null while this field is null.
     */
    public Context context;

    public MethodChannel channel;

    /**
     * Activity used to start the picker; cleared on every detach, and while it is null
     * launchFilePicker starts nothing.
     */
    public Activity activity;
    
    public ActivityPluginBinding binding;

    /**
     * Result of the latest picker call, answered later by handleActivityResult; a second picker
     * call before the activity returns replaces it, so only the newest call gets the answer.
     */
    public MethodChannel.Result pendingResult;

    public static final FileSaverPlugin.Companion Companion = new FileSaverPlugin.Companion((DefaultConstructorMarker) null);

    /**
     * Consumes only request code 1001 and returns false for any other code so other listeners can
     * take it. With Activity.RESULT_OK (-1) it gathers the picked URIs as strings and sends the
     * list to pendingResult; any other result code sends an error instead. A successful pick that
     * carries no URI still succeeds, with an empty list.
     */
    public static final boolean handleActivityResult(FileSaverPlugin plugin, int requestCode, int resultCode, Intent data) {
        Intrinsics.checkNotNullParameter(plugin, StringDecoder.decode("").intern());
        String message = StringDecoder.decode("").intern() + requestCode + StringDecoder.decode("").intern() + resultCode;
        String tag = StringDecoder.decode("").intern();
        Log.d(tag, message);
        boolean handled = false;
        if (requestCode == 1001) {
            String dataString = null;
            if (resultCode == -1) {
                Log.d(tag, StringDecoder.decode("").intern());
                List uriList = (List) (new ArrayList());
                // ClipData is checked first because a multi-select result carries its items there;
                // getData is used only when ClipData is absent.
                if ((data != null ? data.getClipData() : null) != null) {
                    // Multiple files were selected
                    Log.d(tag, StringDecoder.decode("").intern());
                    ClipData clipData = data.getClipData();
                    Integer itemCountOrNull;
                    if (clipData != null) {
                        itemCountOrNull = clipData.getItemCount();
                    } else {
                        itemCountOrNull = null;
                    }
                    // clipData was just seen non-null, so this null check only guards the unboxing
                    // of the count.
                    Intrinsics.checkNotNull(itemCountOrNull);
                    int itemCount = itemCountOrNull;
                    for (int index = 0; index < itemCount; index++) {
                        ClipData itemClipData = data.getClipData();
                        ClipData.Item item;
                        Uri itemUri;
                        if (itemClipData != null && (item = itemClipData.getItemAt(index)) != null) {
                            itemUri = item.getUri();
                        } else {
                            itemUri = null;
                        }
                        // String.valueOf turns a missing item URI into the text "null" instead of
                        // skipping it, so the list keeps one entry per ClipData item.
                        String uriString = String.valueOf(itemUri);
                        Log.d(tag, StringDecoder.decode("").intern() + index
                                + StringDecoder.decode("").intern() + uriString);
                        uriList.add(uriString);
                    }
                } else {
                    // A single file was selected
                    Log.d(tag, StringDecoder.decode("").intern());
                    if (data != null) {
                        Uri dataUri = data.getData();
                        if (dataUri != null) {
                            dataString = dataUri.toString();
                        }
                    }
                    if (dataString != null) {
                        Log.d(tag, StringDecoder.decode("").intern() + dataString);
                        uriList.add(dataString);
                    }
                }

                Log.d(tag, StringDecoder.decode("").intern() + uriList);
                // With no pending Result, no Dart call is waiting and the collected list is only
                // logged.
                MethodChannel.Result result = plugin.pendingResult;
                if (result != null) {
                    result.success(uriList);
                }
            } else {
                Log.d(tag, StringDecoder.decode("").intern());
                MethodChannel.Result result = plugin.pendingResult;
                if (result != null) {
                    result.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), null);
                }
            }
            // Set for every 1001 result, success or failure, so the listener reports the event as
            // consumed.
            handled = true;
        }
        return handled;
    }

    /**
     * Concatenates a decoded prefix, parentDir and subdirectory with no separator added, so any
     * slashes must already be in the arguments. The result serves as the MediaStore relative path
     * or as the legacy subfolder name.
     */
    public final String saveFile(byte[] data, String fileName, String mimeType, String parentDir, String subdirectory) {
        String relativePath = StringDecoder.decode("").intern() + parentDir + "" + subdirectory;
        Context currentContext = this.context;
        ContentResolver resolver = currentContext != null ? currentContext.getContentResolver() : null;
        // MediaStore is used from Android 10 (API 29) on, app-specific external storage before that
        return Build.VERSION.SDK_INT >= 29
                ? this.saveFileToMediaStore(resolver, data, fileName, mimeType, relativePath)
                : this.saveFileLegacy(data, fileName, relativePath);
    }

    /**
     * Legacy path: writes data as fileName inside subdirectory of the app's external files
     * directory, creating missing directories first. Returns a string built from the absolute path
     * on success, or a decoded prefix plus the exception message on IOException; both are plain
     * strings handed to result.success.
     */
    public final String saveFileLegacy(byte[] data, String fileName, String subdirectory) {
        Context currentContext;
        File dir = new File((currentContext = this.context) != null ? currentContext.getExternalFilesDir(null) : null, subdirectory);
        // The result of mkdirs is not checked; if the folder is still missing, opening the stream
        // throws FileNotFoundException, an IOException caught below.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File file = new File(dir, fileName);
        String status;

        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
            status = file.getAbsolutePath() + StringDecoder.decode("").intern() + file.getAbsolutePath();
        } catch (IOException e) {
            status = StringDecoder.decode("").intern() + e.getLocalizedMessage();
        }
        return status;
    }

    /**
     * Inserts a row holding fileName, mimeType and relativePath under decoded column keys into the
     * MediaStore files collection, then writes data to the returned URI. On success it returns the
     * queried display name joined directly to the URI string. A null resolver or a null insert
     * result gives a fixed decoded message, and an IOException gives a prefix plus its message. If
     * openOutputStream returns null, nothing is written but the name and URI are still returned.
     */
    public final String saveFileToMediaStore(ContentResolver resolver, byte[] data, String fileName, String mimeType, String relativePath) {
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode("").intern(), fileName);
        values.put(StringDecoder.decode("").intern(), mimeType);
        values.put(StringDecoder.decode("").intern(), relativePath);
        Uri uri;
        // resolver is null only when context has not been set.
        if (resolver != null) {
            uri = resolver.insert(MediaStore.Files.getContentUri(StringDecoder.decode("").intern()), values);
        } else {
            uri = null;
        }
        String result;
        if (uri != null) {
            try {
                OutputStream outputStream = resolver.openOutputStream(uri);
                if (outputStream != null) {
                    // Close the stream whether or not the write succeeds
                    try {
                        outputStream.write(data);
                    } catch (Throwable cause) {
                        CloseableKt.closeFinally(outputStream, cause);
                        throw cause;
                    }
                    CloseableKt.closeFinally(outputStream, null);
                }

                // A null display name becomes the text "null" in front of the URI string.
                String displayName = this.getDisplayName(uri);
                String uriString = uri.toString();
                Intrinsics.checkNotNullExpressionValue(uriString, StringDecoder.decode("").intern());
                return displayName + "" + uriString;
            } catch (IOException e) {
                result = StringDecoder.decode("").intern() + e.getLocalizedMessage();
            }
        } else {
            result = StringDecoder.decode("").intern();
        }

        return result;
    }

    /**
     * Queries all columns of uri and reads one decoded column from the first row. Returns null
     * when there is no context or cursor, or when the cursor has no rows. The cursor is closed on
     * both the normal and the throwing path.
     */
    public final String getDisplayName(Uri uri) {
        Context currentContext = this.context;
        ContentResolver contentResolver;
        Cursor cursor;
        if (currentContext != null && (contentResolver = currentContext.getContentResolver()) != null) {
            cursor = contentResolver.query(uri, null, null, null, null);
        } else {
            cursor = null;
        }
        if (cursor != null) {
            Closeable closeable = (Closeable) cursor;
            String displayName;
            try {
                int index = cursor.getColumnIndex(StringDecoder.decode("").intern());
                if (cursor.moveToFirst()) {
                    displayName = cursor.getString(index);
                } else {
                    displayName = null;
                }
            } catch (Throwable cause) {
                CloseableKt.closeFinally(closeable, cause);
                throw cause;
            }
            CloseableKt.closeFinally(closeable, null);
            return displayName;
        }
        return null;
    }

    /**
     * Builds an intent from decoded action, type and category strings, with a decoded boolean
     * extra when several files may be chosen. It starts with request code 1001, the code
     * handleActivityResult matches.
     */
    public final void launchFilePicker(boolean allowMultiple) {
        Intent intent = new Intent(StringDecoder.decode("").intern());
        intent.setType(StringDecoder.decode("").intern());
        intent.addCategory(StringDecoder.decode("").intern());
        if (allowMultiple) {
            intent.putExtra(StringDecoder.decode("").intern(), true);
        }

        Activity currentActivity = this.activity;
        if (currentActivity != null) {
            currentActivity.startActivityForResult(intent, 1001);
        }

    }

    /**
     * Opens uri with a decoded mode string and writes data in one call. It returns one of separate
     * decoded strings for a null resolver, a null stream and success, or a prefix plus the message
     * on IOException. onMethodCall passes every one of these to result.success, so Dart must read
     * the text to tell failure from success.
     */
    public final String writeToUri(ContentResolver resolver, Uri uri, byte[] data) {
        try {
            if (resolver == null) {
                return StringDecoder.decode("").intern();
            }

            OutputStream outputStream = resolver.openOutputStream(uri, StringDecoder.decode("").intern());
            if (outputStream == null) {
                return StringDecoder.decode("").intern();
            }

            String status;
            // Close the stream whether or not the write succeeds
            try {
                outputStream.write(data);
                status = StringDecoder.decode("").intern();
            } catch (Throwable cause) {
                CloseableKt.closeFinally(outputStream, cause);
                throw cause;
            }
            CloseableKt.closeFinally(outputStream, null);
            return status;
        } catch (IOException e) {
            return StringDecoder.decode("").intern() + e.getLocalizedMessage();
        }
    }

    public final int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Must run before any call arrives: it stores the application context and registers this
     * object as handler on a channel over the engine's messenger.
     */
    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, StringDecoder.decode("").intern());
        this.context = binding.getApplicationContext();
        MethodChannel channel = new MethodChannel(binding.getBinaryMessenger(), StringDecoder.decode("").intern());
        this.channel = channel;
        channel.setMethodCallHandler(this);
    }

    /**
     * Unregisters the handler; if the channel was never created, Kotlin's uninitialized-property
     * exception is thrown instead.
     */
    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, StringDecoder.decode("").intern());
        MethodChannel channel = this.channel;
        if (channel == null) {
            Intrinsics.throwUninitializedPropertyAccessException(StringDecoder.decode("").intern());
        }
        channel.setMethodCallHandler(null);
    }

    /**
     * Stores the activity and binding and adds a listener that forwards every activity result to
     * handleActivityResult; the listener's boolean return tells Flutter whether the result was
     * consumed.
     */
    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, StringDecoder.decode("").intern());
        this.activity = binding.getActivity();
        this.binding = binding;
        binding.addActivityResultListener((requestCode, resultCode, data) -> handleActivityResult(this, requestCode, resultCode, data));
    }

    /**
     * Only the references are cleared; a Result already in pendingResult stays there.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
        this.activity = null;
        this.binding = null;
    }

    /**
     * Reuses the attach path, so the new binding gets its own result listener.
     */
    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Intrinsics.checkNotNullParameter(binding, StringDecoder.decode("").intern());
        this.onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        this.activity = null;
        this.binding = null;
    }

    /**
     * The switch on hashCode only narrows the choice; each case confirms the name with equals, so
     * a different name with the same hash breaks out to notImplemented.
     */
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        Intrinsics.checkNotNullParameter(call, StringDecoder.decode("").intern());
        Intrinsics.checkNotNullParameter(result, StringDecoder.decode("").intern());
        String method = call.method;
        if (method != null) {
            int hashCode = method.hashCode();
            // Error code, error message and byte-array argument key shared by the branches,
            // decoded once per call.
            String errorMessage = StringDecoder.decode("").intern();
            String errorCode = StringDecoder.decode("").intern();
            String bytesKey = StringDecoder.decode("").intern();
            switch (hashCode) {
                case -1645549508: {
                    if (!method.equals(StringDecoder.decode("").intern())) {
                        break;
                    }
                    String uriString = call.argument(StringDecoder.decode("").intern());
                    byte[] data = call.argument(bytesKey);
                    // Both the URI string and the bytes are required; if either is missing the
                    // shared error is returned and nothing is written.
                    if (uriString != null && data != null) {
                        Uri uri = Uri.parse(uriString);
                        Context currentContext = this.context;
                        ContentResolver resolver = currentContext != null ? currentContext.getContentResolver() : null;
                        Intrinsics.checkNotNull(uri);
                        result.success(this.writeToUri(resolver, uri, data));
                        return;
                    }
                    result.error(errorCode, errorMessage, null);
                    return;
                }
                case -739839683: {
                    if (!method.equals(StringDecoder.decode("").intern())) {
                        break;
                    }
                    Boolean allowMultipleArg = call.argument(StringDecoder.decode("").intern());
                    // A missing flag defaults to single selection.
                    boolean allowMultiple = allowMultipleArg == null ? Boolean.FALSE : allowMultipleArg;
                    // Stored before launching so handleActivityResult can answer this call later;
                    // nothing is returned here.
                    this.pendingResult = result;
                    this.launchFilePicker(allowMultiple);
                    return;
                }
                case 1016151639:
                    if (!method.equals(StringDecoder.decode("").intern())) {
                        break;
                    }
                    // Reports the device API level as an int.
                    result.success(this.getSdkInt());
                    return;
                case 1424330609: {
                    if (!method.equals(StringDecoder.decode("").intern())) {
                        break;
                    }
                    String parentDir = call.argument(StringDecoder.decode("").intern());
                    String subdirectory = call.argument(StringDecoder.decode("").intern());
                    byte[] bytes = call.argument(bytesKey);
                    String fileName = call.argument(StringDecoder.decode("").intern());
                    String mimeType = call.argument(StringDecoder.decode("").intern());
                    // All five arguments must be present; any null one gives the shared error
                    // instead of a partial save.
                    if (bytes != null && fileName != null && mimeType != null && parentDir != null && subdirectory != null) {
                        result.success(this.saveFile(bytes, fileName, mimeType, parentDir, subdirectory));
                        return;
                    }
                    result.error(errorCode, errorMessage, null);
                    return;
                }
                default:
                    break;
            }
        }
        // Reached for a null method name, an unmatched hash, or a hash match whose equals check
        // failed.
        result.notImplemented();
    }

    /**
     * Holds no members; its only instance is the static Companion field.
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * Delegates to the no-argument constructor; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
