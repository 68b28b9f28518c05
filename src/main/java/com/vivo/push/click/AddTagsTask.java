/*
 * Hands the result of adding tags to the app's onSetTags callback, taking the context and callback
 * from the TagSyncTask that made it.
 */
package com.vivo.push.click;

import android.content.Context;

import com.vivo.push.sdk.PushMessageCallback;

import java.util.List;

final class AddTagsTask extends TagResultTask {
    AddTagsTask(TagSyncTask owner, int code, List<String> success, List<String> fail, String requestId) {
        super(TagSyncTask.getContext(owner), owner.callback, code, success, fail, requestId);
    }

    @Override
    void deliver(PushMessageCallback callback, Context context) {
        callback.onSetTags(context, this.code, this.success, this.fail, this.requestId);
    }
}
