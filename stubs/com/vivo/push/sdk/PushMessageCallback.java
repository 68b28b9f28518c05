// Stand-in for the vivo push SDK's callback interface (not in the tree): the app implements it to get
// its notifications, pass-through messages and tag and alias results.
package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

public interface PushMessageCallback {
    // True when the app shows the notification itself.
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    boolean isAllowNet(Context context);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    void onSetTags(Context context, int code, List<String> success, List<String> fail, String requestId);

    void onDelTags(Context context, int code, List<String> success, List<String> fail, String requestId);

    void onSetAlias(Context context, int code, List<String> success, List<String> fail, String requestId);
}
