/*
 * Runs the unregister step of a push task by filling in the hooks of AbstractPushTask: it checks
 * that the app id and key are present, builds the request intent, works out a local status and
 * delivers the result. requestUnRegister produces the local status. It succeeds without a network
 * call when no push id is stored for the target package. Otherwise it asks the server through the
 * inherited requester and clears the stored push id when the server returns the success code.
 * Results go back through PlatformMessageSender to the target package, or to the host package when
 * no target is set.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.log.DeviceInfo;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;
import com.meizu.cloud.pushsdk.util.AppUsageUtil;
import com.meizu.cloud.pushsdk.net.common.PushResult;
import com.meizu.cloud.pushsdk.net.error.PushErrorInfo;

import java.util.concurrent.ScheduledExecutorService;

public class UnRegisterSender extends AbstractPushTask {
    
    /**
     * Passes null for the app id and key to the full constructor, so isConfigValid returns false
     * while they stay null.
     */
    public UnRegisterSender(Context context, PushRequests pushRequests, ScheduledExecutorService scheduledExecutorService) {
        this(context, null, null, pushRequests, scheduledExecutorService);
    }
    
    public UnRegisterSender(
            Context context,
            PushRequests pushRequests,
            ScheduledExecutorService scheduledExecutorService,
            boolean packageCheckEnabled1) {
        // The flag is assigned after the delegated constructor has run, so it replaces any value
        // the superclass set.
        this(context, pushRequests, scheduledExecutorService);
        packageCheckEnabled = packageCheckEnabled1;
    }
    
    public UnRegisterSender(
            Context context,
            String appId,
            String appKey,
            PushRequests pushRequests,
            ScheduledExecutorService scheduledExecutorService) {
        super(context, appId, appKey, pushRequests, scheduledExecutorService);
    }
    
    @Override
    public void handleStatus(BasicPushStatus pushStatus) {
        // The cast throws ClassCastException if this task is handed a status of any other subtype.
        sendUnRegisterStatus((UnRegisterStatus) pushStatus);
    }
    
    public void sendUnRegisterStatus(UnRegisterStatus platformRegisterStatus) {
        // An empty or null targetPackage falls back to the host app's own package name.
        String str = !TextUtils.isEmpty(targetPackage) ? targetPackage : context.getPackageName();
        PlatformMessageSender.sendUnRegisterStatus(context, str, platformRegisterStatus);
    }
    
    @Override
    public boolean isConfigValid() {
        // Both fields must be non-empty, and TextUtils.isEmpty treats null as empty.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
    }
    
    @Override
    public BasicPushStatus createInvalidParamStatus() {
        // Delegates to isPackageMismatch, which checks only the app id and key.
        return isPackageMismatch();
    }
    
    @Override
    public Intent buildIntent() {
        Intent intent = new Intent();
        // The package extra holds the host package name rather than targetPackage, and the action
        // type extra carries 32 from getActionType.
        intent.putExtra(StringDecoder._se_v1("").intern(), appId);
        intent.putExtra(StringDecoder._se_v1("").intern(), appKey);
        String packageName = context.getPackageName();
        intent.putExtra(StringDecoder._se_v1("").intern(), packageName);
        intent.putExtra(StringDecoder._se_v1("").intern(), getActionType());
        return intent;
    }
    
    @Override
    public BasicPushStatus getLocalStatus() {
        return requestUnRegister();
    }
    
    @Override
    public BasicPushStatus getFallbackStatus() {
        // Returns null, so this task produces no fallback status object.
        return getNullStatus();
    }
    
    @Override
    public int getActionType() {
        return 32;
    }
    
    /**
     * Every result carries the same code. A message is added only when appId is empty, or when
     * appId is present and appKey is empty, with different text for each case. With both present
     * the status comes back early with no message: for example, appId "a" with appKey "k" gives a
     * status that holds only the code.
     */
    public UnRegisterStatus isPackageMismatch() {
        UnRegisterStatus platformRegisterStatus = new UnRegisterStatus();
        platformRegisterStatus.setCode(StringDecoder._se_v1("").intern());
        String errorMessage;
        if (TextUtils.isEmpty(appId)) {
            errorMessage = StringDecoder._se_v1("").intern();
        } else {
            if (!TextUtils.isEmpty(appKey)) {
                return platformRegisterStatus;
            }
            errorMessage = StringDecoder._se_v1("").intern();
        }
        platformRegisterStatus.setMessage(errorMessage);
        return platformRegisterStatus;
    }
    
    public UnRegisterStatus requestUnRegister() {
        UnRegisterStatus platformRegisterStatus = new UnRegisterStatus();
        // The stored push id is looked up for targetPackage, and an empty result skips the server
        // call entirely.
        boolean handleUnRegister = TextUtils.isEmpty(AppUsageUtil.getPushId(context, targetPackage));
        // This one code string is both the local success code and the server code that triggers
        // clearing the stored push id.
        String code = StringDecoder._se_v1("").intern();
        if (handleUnRegister) {
            // Nothing stored for this package, so it counts as unregistered
            platformRegisterStatus.setCode(code);
            platformRegisterStatus.setMessage(StringDecoder._se_v1("").intern());
            platformRegisterStatus.setIsUnRegisterSuccess(true);
        } else {
            // The request sends the app id, the app key and this device's id, and returns a
            // PushResult that holds either a value or an error.
            PushResult requestUnRegisterResult = requester.requestUnregister(appId, appKey, DeviceInfo.getDeviceId(context));
            boolean requestUnRegisterSuccess = requestUnRegisterResult.isSuccess();
            String str1 = StringDecoder._se_v1("").intern();
            if (requestUnRegisterSuccess) {
                // On transport success the response value, read as a String, is parsed into a
                // fresh status, so the server's code and message replace the empty status created
                // above.
                platformRegisterStatus = new UnRegisterStatus((String) requestUnRegisterResult.getValue());
                DebugLogger.e(str1, StringDecoder._se_v1("").intern() + platformRegisterStatus);
                // Only a server code equal to the success code clears the stored push id, by
                // saving an empty string for targetPackage. Any other code leaves it stored, so a
                // later attempt still takes the server path.
                if (code.equals(platformRegisterStatus.getCode())) {
                    AppUsageUtil.setPushId(context, "", targetPackage);
                }
            } else {
                PushErrorInfo httpExceptionResult = requestUnRegisterResult.getError();
                // The error detail is logged only when present, but the code and message are
                // copied into the status either way.
                if (httpExceptionResult.getErrorDetail() != null) {
                    DebugLogger.e(str1, StringDecoder._se_v1("").intern() + httpExceptionResult.getCode() + StringDecoder._se_v1("").intern() + httpExceptionResult.getErrorDetail());
                }
                // The error code is turned into text with String.valueOf to fill the status code.
                platformRegisterStatus.setCode(String.valueOf(httpExceptionResult.getCode()));
                platformRegisterStatus.setMessage(httpExceptionResult.getMessage());
                DebugLogger.e(str1, StringDecoder._se_v1("").intern() + platformRegisterStatus);
            }
        }
        return platformRegisterStatus;
    }
    
    public UnRegisterStatus getNullStatus() {
        return null;
    }
}
