/*
 * Runs one push operation either through a separate push service app or through a local request
 * path, and reports the outcome through subclass hooks. execute first checks the configuration,
 * then calls isServiceResolvable, which also records the resolved service package that
 * dispatchIntent later targets. If a service is found, the subclass intents are sent to it;
 * otherwise getLocalStatus produces a result that is filtered before handleStatus sees it. The
 * return value tells the caller whether to stop, and it is false only when a produced status
 * carries a retryable code. executeAsync wraps execute on the optional executor.
 */
package com.meizu.cloud.pushsdk.platform.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushStatsReporter;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public abstract class AbstractPushTask<T extends BasicPushStatus> {
    final protected Context context;
    protected final PushRequests requester;
    protected String appId, appKey;
    protected String targetPackage;
    /**
     * Both flags start true; isServiceResolvable needs both to be true before it looks for a
     * service, so clearing either one forces the local path.
     */
    protected boolean enabled = true;
    protected boolean packageCheckEnabled = true;
    /**
     * Set only by resolveServiceName; stays null until a service is found and keeps its last value
     * when a later lookup finds none.
     */
    private String servicePackage = null;
    /**
     * May be null, in which case executeAsync runs the task on the calling thread.
     */
    private ScheduledExecutorService executor;

    public AbstractPushTask(Context context, String appId, String appKey, PushRequests requester,
                     ScheduledExecutorService executor) {
        this.executor = executor;
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
        this.requester = requester;
    }

    // 判断是否为服务端错误码范围
    private boolean isServerErrorCode(int code) {
        // The range is inclusive, so 110000 and 200000 both count; local results with such codes
        // are passed through to handleStatus.
        return code >= 110000 && code <= 200000;
    }

    // 判断是否需要重试
    private boolean isRetryable(T status) {

        // The status code must be a decimal integer string. Retryable codes are 201–599, 1001–1999
        // and 0, so 500 or 1500 retries while 200, 600 or 110001 does not.
        int code = Integer.valueOf(status.getCode());

        return (code > 200 && code < 600) || (code > 1000 && code < 2000) ||
                code == 0;
    }

    // 检查是否需要校验包名
    private boolean isPackageMismatch() {
        // True only when checking is on and the resolved service package is not this app's own
        // package; when checking is on, a null servicePackage also counts as a mismatch.
        return packageCheckEnabled && !context.getPackageName().equals(servicePackage);
    }

    /**
     * 查找处理该action的服务，并记录其包名
     * @param context  context
     * @param action   action
     * @return  service class
     */
    public String resolveServiceName(Context context, String action) {
        // Prefers a service whose package equals a fixed constant; if none matches but some
        // service answered, the first result is taken. Either way servicePackage is updated as a
        // side effect, and dispatchIntent and isPackageMismatch depend on it. An empty action or
        // an empty result returns null and leaves servicePackage unchanged.
        String serviceClass = null;
        if (!TextUtils.isEmpty(action)) {
            Intent intent = new Intent(action);
            List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentServices(intent, 0);
            if (resolveInfos != null) {
                for (ResolveInfo resolveInfo: resolveInfos) {
                    String packageName = resolveInfo.serviceInfo.packageName;
                    if (H299b8be0._se_v1("").intern()
                            .equals(packageName)) {
                        servicePackage = resolveInfo.serviceInfo.packageName;
                        serviceClass = resolveInfo.serviceInfo.name;
                        break;
                    }
                }
                // Only reached when the loop found no preferred package; the size check keeps
                // get(0) from throwing on an empty list.
                if (TextUtils.isEmpty(serviceClass) && resolveInfos.size() > 0) {
                    // 兜底：使用第一个查到的服务
                    servicePackage = resolveInfos.get(0).serviceInfo.packageName;
                    serviceClass = resolveInfos.get(0).serviceInfo.name;
                }
            }
        }
        String packageInfo = H299b8be0._se_v1("").intern() + servicePackage;
        DebugLogger.i(H299b8be0._se_v1("").intern(), packageInfo);
        return serviceClass;
    }

    /**
     * 设置package cmd
     * @param intent  intent
     */
    public void dispatchIntent(Intent intent) {
        try {
            // The package comes from the last resolveServiceName call, so this only targets the
            // right app after isServiceResolvable has run; the action is replaced with a fixed one
            // whatever the subclass set.
            intent.setPackage(servicePackage);
            intent.setAction(H299b8be0._se_v1("").intern());
            context.startService(intent);
        } catch (Exception e) {
            String errorMsg = H299b8be0._se_v1("").intern() + e.getMessage();
            DebugLogger.e(H299b8be0._se_v1("").intern(), errorMsg);
        }
    }

    // 抽象方法：处理状态回调
    public abstract void handleStatus(T result);

    // 抽象方法：参数完整性校验
    public abstract boolean isConfigValid();

    // 抽象方法：构建无效参数状态
    public abstract T createInvalidParamStatus();

    // 抽象方法：构造intent
    public abstract Intent buildIntent();

    // 构造额外的intent，默认没有
    public Intent[] buildExtraIntents() {
        // execute treats null as no extra intents.
        return null;
    }

    // 抽象方法：获取本地状态
    public abstract T getLocalStatus();

    // 抽象方法：获取预先回调的状态
    public abstract T getFallbackStatus();

    // 抽象方法：获取action类型
    public abstract int getActionType();

    /**
     * 应用是否安装服务端app
     *
     * @return  true or false
     */
    public boolean isServiceResolvable() {
        // Short-circuits: when either flag is false the lookup is skipped and servicePackage is
        // not refreshed.
        return packageCheckEnabled && enabled && !TextUtils.isEmpty(resolveServiceName(context,
                H299b8be0._se_v1("").intern()));
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isAliasType() {
        // Action types 2 and 32 skip the fallback callback on the service path and may return
        // early on the local path.
        return 2 == getActionType() || 32 == getActionType();
    }

    /**
     * 有执行器时异步执行任务，否则同步执行
     *
     * @return  true or false
     */
    public boolean executeAsync() {
        // Returns true at once when the work is queued, because the result of execute is discarded
        // on the executor thread.
        boolean flag = true;
        if (executor != null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    execute();
                }
            });
        } else {
            flag = execute();
        }
        return flag;
    }

    /**
     * 执行任务
     *
     * @return  true or false
     */
    public boolean execute() {
        // true means the caller should not retry; it only becomes false when a status was produced
        // and its code is retryable.
        boolean shouldStop = true;
        T selfCreatedResult = null;

        // 1. 参数校验（子类实现）
        if (!isConfigValid()) {
            DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            selfCreatedResult = createInvalidParamStatus();
            handleStatus(selfCreatedResult);
        }
        // 2. 服务端app可用
        else if (isServiceResolvable()) {
            DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
            // 特殊类型：AliasType不预先回调结果
            if(!isAliasType()){
                selfCreatedResult = getFallbackStatus();
                if (selfCreatedResult != null) {
                    DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + selfCreatedResult);
                    handleStatus(selfCreatedResult);
                }
            }
            // 构建必要intent
            Intent intent = buildIntent();
            if (intent != null) {
                dispatchIntent(intent);
            }

            // 构建额外intent
            Intent[] extraIntents = buildExtraIntents();
            if (extraIntents != null) {
                DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + extraIntents.length);
                for (Intent extraIntent : extraIntents) {
                    dispatchIntent(extraIntent);
                }
            }

            // Reached whenever the service path is taken, even if every dispatch failed.
            PushStatsReporter.report(context);
        }
        // 3. 本地处理
        else {
            selfCreatedResult = getLocalStatus();
            DebugLogger.i(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + selfCreatedResult);

            if (selfCreatedResult != null) {
                // For alias types, a local status with this particular code ends the task with no
                // callback and no retry check, returning true.
                if (isAliasType() && H299b8be0._se_v1("").intern().equals(selfCreatedResult.getCode())) {
                    return true;
                }
                String errorMsg;
                // 校验包名
                if (isPackageMismatch()) {
                    errorMsg = H299b8be0._se_v1("").intern();
                    DebugLogger.e(H299b8be0._se_v1("").intern(), errorMsg);
                    handleStatus(selfCreatedResult);
                } else {
                    String statusCode = selfCreatedResult.getCode();
                    // An empty code is replaced with a default so the integer parse below always
                    // has a value.
                    if (TextUtils.isEmpty(statusCode)) {
                        statusCode = H299b8be0._se_v1("").intern();
                    }
                    // This compares the original code, not the defaulted statusCode, so an empty
                    // code is never delivered by this check.
                    if (H299b8be0._se_v1("").intern().equals(selfCreatedResult.getCode())) {
                        handleStatus(selfCreatedResult);
                    }
                    // 统一处理错误码
                    int errorCode = Integer.valueOf(statusCode);
                    if (isServerErrorCode(errorCode)) {
                        // 服务端错误透传
                        errorMsg = H299b8be0._se_v1("").intern() + errorCode + H299b8be0._se_v1("").intern() + selfCreatedResult.getMessage();
                        DebugLogger.e(H299b8be0._se_v1("").intern(), errorMsg);
                        handleStatus(selfCreatedResult);
                    }
                }
            }
        }

        // 4. 重试逻辑判断
        if (selfCreatedResult != null) {
            DebugLogger.e(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern() + selfCreatedResult.getCode());
            // Example: a local status with code 1500 makes shouldStop false, so the caller should
            // run the task again; code 200 makes it true.
            shouldStop = !isRetryable(selfCreatedResult);
        }
        return shouldStop;
    }
}
