// Stand-in for the heytap push SDK's callback interface (not in the tree): the state of the app's notification switch.
package com.heytap.msp.push.callback;

public interface IGetAppNotificationCallBackService {
    void onGetAppNotificationSwitch(int responseCode, int appSwitch);
}
