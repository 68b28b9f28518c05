/*
 * Reports a tag-setting result to onSetTags, taking the context and callback from the
 * TagSyncHandler, the handler of type 10 results.
 */
package com.vivo.push.click;

import android.content.Context;

import com.vivo.push.sdk.PushMessageCallback;

import java.util.List;

final class TagCallbackTask extends TagResultTask {
    TagCallbackTask(TagSyncHandler owner, int code, List<String> success, List<String> fail, String requestId) {
        super(TagSyncHandler.contextOf(owner), owner.callback, code, success, fail, requestId);
    }

    @Override
    void deliver(PushMessageCallback callback, Context context) {
        callback.onSetTags(context, this.code, this.success, this.fail, this.requestId);
    }
}
