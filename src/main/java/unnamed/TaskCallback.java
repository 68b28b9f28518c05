/*
 * One outgoing messaging request and the task its reply settles. toMessage puts the code in what
 * and the id in arg1, attaches the data bundle and sets replyTo to the given messenger. Subclasses
 * turn a reply bundle into a result in onResult, and succeed or fail then settle the task.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;

import com.google.android.gms.cloudmessaging.zzt;

/**
 * One request to the messaging service: its id, its message code and data, and the task its reply completes.
 */
public abstract class TaskCallback {
    public final int id;
    public final int what;
    public final Bundle data;
    public final TaskCompletionSource<Object> task = new TaskCompletionSource<>();

    public TaskCallback(int id, int what, Bundle data) {
        this.id = id;
        this.what = what;
        this.data = data;
    }

    // Whether the request expects no data back.
    public abstract boolean isComplete();

    public abstract void onResult(Bundle data);

    public final void succeed(Object result) {
        // trySetResult ignores calls after the first completion, so a late or repeated reply does
        // not throw.
        task.trySetResult(result);
    }

    public final void fail(zzt error) {
        task.trySetException(error);
    }

    public final void onError(zzt error) {
        // Behaves exactly like fail.
        fail(error);
    }

    public final Message toMessage(Messenger replyTo) {
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = id;
        message.replyTo = replyTo;
        message.setData(data);
        return message;
    }
}
