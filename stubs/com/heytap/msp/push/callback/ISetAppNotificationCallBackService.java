// Stand-in for the heytap push SDK's callback interface (not in the tree): the result of switching the app's notifications.
package com.heytap.msp.push.callback;

public interface ISetAppNotificationCallBackService {
    void onSetAppNotificationSwitch(int responseCode);
}
