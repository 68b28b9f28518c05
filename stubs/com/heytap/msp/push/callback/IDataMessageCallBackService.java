// Stand-in for the heytap push SDK's callback interface (not in the tree): the app implements it to get data messages.
package com.heytap.msp.push.callback;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;

public interface IDataMessageCallBackService {
    void processMessage(Context context, DataMessage message);
}
