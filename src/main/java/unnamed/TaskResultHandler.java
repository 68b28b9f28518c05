/*
 * Delivers replies that arrive on a Handler to waiting callbacks, using message.arg1 as the
 * request code. The matching TaskCallback is taken out of the connection's pendingCallbacks under
 * the connection's lock, and onRequestCompleted is then called. After that, a boolean flag in the
 * message Bundle decides the outcome. If the flag is set, the callback gets onError with a zzt
 * built from code 4; otherwise it gets onResult with the whole Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.google.android.gms.cloudmessaging.zzt;

public final class TaskResultHandler implements Handler.Callback {
    public final MessagingServiceConnection taskManager;

    public TaskResultHandler(MessagingServiceConnection taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public final boolean handleMessage(Message message) {
        String tag = StringDecoder.decode("").intern();
        int taskCode = message.arg1;

        if (Log.isLoggable(tag, 3)) {
            String logPrefix = StringDecoder.decode("").intern();
            String payloadMessage = logPrefix + taskCode;

            Log.d(StringDecoder.decode("").intern(), payloadMessage);
        }
        MessagingServiceConnection taskManager = this.taskManager;
        TaskCallback taskCallback = null;

        // Lookup and removal share one lock, so two messages carrying the same code cannot both
        // take the callback.
        synchronized (taskManager) {
            taskCallback = (TaskCallback) taskManager.pendingCallbacks.get(taskCode);
            if (taskCallback == null) {
                String warnTag = StringDecoder.decode("").intern();
                String warnPrefix = StringDecoder.decode("").intern();
                String warnMessage = warnPrefix + taskCode;

                Log.w(warnTag, warnMessage);
                // An unknown or already-answered code is only logged, and the message still counts
                // as handled.
                return true;
            } else {
                taskManager.pendingCallbacks.remove(taskCode);
                taskManager.onRequestCompleted();
            }
        }
        // The callback is invoked after the lock is released, so its code does not run while the
        // connection is locked.
        Bundle data = message.getData();
        boolean errorHint = data.getBoolean(StringDecoder.decode("").intern(), false);

        if (errorHint) {
            String errorMessage = StringDecoder.decode("").intern();

            taskCallback.onError(new zzt(4, errorMessage, null));
        } else {
            taskCallback.onResult(data);
        }

        return true;
    }
}
