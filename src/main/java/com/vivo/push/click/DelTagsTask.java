/*
 * Reports the result of deleting tags to onDelTags, taking the context and callback from the
 * TagSyncTask that made it.
 */
package com.vivo.push.click;

import android.content.Context;

import com.vivo.push.sdk.PushMessageCallback;

import java.util.List;

final class DelTagsTask extends TagResultTask {
    DelTagsTask(TagSyncTask owner, int code, List<String> success, List<String> fail, String requestId) {
        super(TagSyncTask.peekContext(owner), owner.callback, code, success, fail, requestId);
    }

    @Override
    void deliver(PushMessageCallback callback, Context context) {
        callback.onDelTags(context, this.code, this.success, this.fail, this.requestId);
    }
}
