/*
 * Reports an alias result to onSetAlias with the code, the succeeded and failed lists and the
 * request id. The context and callback come from the TagSyncHandler that built it.
 */
package com.vivo.push.click;

import android.content.Context;

import com.vivo.push.sdk.PushMessageCallback;

import java.util.List;

final class AliasCallbackTask extends TagResultTask {
    AliasCallbackTask(TagSyncHandler owner, int code, List<String> success, List<String> fail, String requestId) {
        super(TagSyncHandler.contextFrom(owner), owner.callback, code, success, fail, requestId);
    }

    @Override
    void deliver(PushMessageCallback callback, Context context) {
        callback.onSetAlias(context, this.code, this.success, this.fail, this.requestId);
    }
}
