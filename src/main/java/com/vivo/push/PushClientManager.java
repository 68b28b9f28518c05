/*
 * Holds one shared client state reached through getInstance: the application context, the app's
 * callback, the push switch, the alias and a map of result codes by request id. setContext must
 * run before the calls that read the context, which are the signature check, registration, service
 * version and sendCommand, because they use the stored context without a null check. sendCommand
 * wraps a command in its sending handler and runs it on PushExecutor's worker thread. Tag changes
 * go straight to TagCache, and here the push switch only ever goes from on to off.
 */
package com.vivo.push;

import android.content.Context;
import android.content.pm.PackageManager;

import com.vivo.push.cache.TagCache;
import com.vivo.push.click.CommandHandlers;
import com.vivo.push.sdk.PushMessageCallback;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.ConfigUtil;

import java.util.HashMap;
import java.util.List;

/**
 * The client's state and its calls: the app's callback, push on or off, tags, alias, the result
 * code of each request, and sending commands to the push app.
 */
public final class PushClientManager {
    /**
     * Created when the class loads, so every caller shares this one state.
     */
    private static final PushClientManager INSTANCE = new PushClientManager();

    private Context context;
    private PushMessageCallback callback;
    private boolean pushEnabled = true;
    private String alias;
    private final HashMap<String, Integer> codes = new HashMap<>();

    private PushClientManager() {
    }

    public static PushClientManager getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Stores the application context rather than the one given, so the singleton does not keep a
     * receiver's or activity's context.
     */
    public void setContext(Context context) {
        this.context = context.getApplicationContext();
    }

    public PushMessageCallback getCallback() {
        return this.callback;
    }

    public void setCallback(PushMessageCallback callback) {
        this.callback = callback;
    }

    // Messages are checked against the push app's signature when the app gives its public key.
    public boolean isSignatureCheckEnabled() {
        return AppUtil.getSignatureKey(this.context) != null;
    }

    public boolean isVerifyEnabled() {
        return isSignatureCheckEnabled();
    }

    public boolean isPushEnabled() {
        return this.pushEnabled;
    }

    public void stopPush() {
        this.pushEnabled = false;
    }

    public boolean isPushRegistered() {
        // Registered means a push app's service was found on the phone. It does not mean that any
        // request succeeded.
        return ConfigUtil.getServicePackageName(this.context) != null;
    }

    // The push app's version; 0 without one.
    public long getServiceVersion() {
        String servicePackage = ConfigUtil.getServicePackageName(this.context);
        if (servicePackage == null) {
            return 0L;
        }
        try {
            // The int versionCode widens to long.
            return this.context.getPackageManager().getPackageInfo(servicePackage, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }

    public void sendCommand(Command command) {
        CommandHandler handler = CommandHandlers.forSending(command);
        // The handler runs with the context stored here; a null context is passed on as it is.
        handler.context = this.context;
        PushExecutor.execute(handler);
    }

    public void addTags(List<String> tags) {
        TagCache.getInstance().addTags(tags);
    }

    public void deleteTags(List<String> tags) {
        TagCache.getInstance().removeTags(tags);
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Synchronized together with getCode, so only one thread reads or writes the map at a time. A
     * repeated request id overwrites the earlier code.
     */
    public synchronized void setCode(String requestId, int code) {
        this.codes.put(requestId, code);
    }

    /**
     * Null when no code was stored for the id.
     */
    public synchronized Integer getCode(String requestId) {
        return this.codes.get(requestId);
    }
}
