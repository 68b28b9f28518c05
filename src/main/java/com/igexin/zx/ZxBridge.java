/*
 * Connects the ZX SDK to the push service. After a delay it reflectively configures the ZX manager
 * and registers a dynamic proxy of ZXIDListener backed by this singleton. When the proxy reports
 * an ID, invoke pulls one field from the ID's JSON data and hands the ID text and that field to
 * ServiceStarter on a pool thread. The context stored by init is shared with invoke. A separate
 * helper reads an enabled flag from a local database.
 */
package com.igexin.zx;

import android.content.Context;
import android.database.Cursor;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.push.db.CursorDb;
import com.igexin.thread.ThreadPoolManager;
import com.zx.sdk.api.ZXID;
import com.zx.sdk.api.ZXIDListener;
import com.zx.sdk.api.ZXManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 通过反射注册 ZX SDK 的 ID 监听器，并将收到的 ID 转发给推送服务。
 */
public class ZxBridge implements InvocationHandler {

    private static volatile ZxBridge instance;

    private static String logTag = "";

    /**
     * Set by init to the application context; it stays null until then, so an ID callback arriving
     * earlier would pass a null context on.
     */
    public Context context;


    private ZxBridge() {

    }

    /**
     * Static accessor used by the delayed task in init to read the stored context.
     */
    public static Context getContext(ZxBridge bridge) {
        return bridge.context;
    }

    public static ZxBridge getInstance() {
        if (instance == null) {
            synchronized (ZxBridge.class) {
                if (instance == null) {
                    instance = new ZxBridge();
                }
            }
        }
        return instance;
    }

    /**
     * Static version of registerCallback taking the bridge explicitly. It gets the manager from a
     * static factory on ZXManager, then calls its Context setter and its boolean setter with
     * false, then registers the listener proxy. Any reflection failure is only logged.
     */
    public static void registerZx(ZxBridge bridge, Context ctx) {
        Method contextMethod;
        Method booleanMethod;
        try {
            String TagStr = ZXManager.TAG;
            Object manager = ZXManager.class.getDeclaredMethod(StringDecoder._se_v1("").intern(), String.class).invoke(ZXManager.class, StringDecoder._se_v1("").intern());
            Class<?> cls = manager.getClass();
            contextMethod = cls.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class);
            booleanMethod = cls.getDeclaredMethod(StringDecoder._se_v1("").intern(), boolean.class);
            contextMethod.invoke(manager, ctx);
            booleanMethod.invoke(manager, Boolean.FALSE);
            Method listenerMethod = manager.getClass().getDeclaredMethod(StringDecoder._se_v1("").intern(), ZXIDListener.class);
            // The proxy implements ZXIDListener, so every listener call the SDK makes lands in
            // invoke on the given bridge.
            Object listenerProxy = Proxy.newProxyInstance(ZxBridge.class.getClassLoader(), new Class[] { ZXIDListener.class }, bridge);
            listenerMethod.invoke(manager, listenerProxy);
        } catch (Throwable e) {
            LogHelper.logException(e);
        }
    }

    public static boolean isEnabled(Context context) {
        return readEnabledFlag(context);
    }
    /**
     * Returns Boolean.parseBoolean of the first column of the first row. That is true only for the
     * text "true" in any letter case, so a null value, other text or no row all give false.
     */
    private static boolean readEnabledFlag(Context context) {
        boolean enabled;
        CursorDb cursorDb = null;
        Cursor cursor = null;
        try {
            cursorDb = new CursorDb(context);
            cursor = cursorDb.query(StringDecoder._se_v1("").intern(), new String[]{StringDecoder._se_v1("").intern()}, StringDecoder._se_v1("").intern());
            if (cursor != null && cursor.moveToFirst()) {
                enabled = Boolean.parseBoolean(cursor.getString(0));
                try {
                    cursor.close();
                    cursorDb.close();
                    return enabled;
                } catch (Throwable e1) {
                    LogHelper.logException(e1);
                    return enabled;
                }
            }
            try {
                if (cursor != null) {
                    cursor.close();
                }
                cursorDb.close();
            } catch (Throwable e1) {
                LogHelper.logException(e1);
            }
            return false;
        } catch (Throwable e) {
            try {
                if (cursor != null) {
                    cursor.close();
                }
                if (cursorDb != null) {
                    cursorDb.close();
                }
            } catch (Throwable e1) {
                LogHelper.logException(e1);
            }
            throw e;
        }

    }

    private void init(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to a
        // shorter-lived component.
        context = context.getApplicationContext();
        this.context = context;
        Runnable delayTask = new Runnable() {
            @Override
            public void run() {
                registerZx(ZxBridge.this, getContext(ZxBridge.this));
            }
        };
        // Registration runs 2000 ms later on the scheduled executor, not on the calling thread.
        ThreadPoolManager.getInstance().getScheduledExecutor().schedule(delayTask, 2000L, TimeUnit.MILLISECONDS);
    }

    private void registerCallback(Context context) {
        Method contextMethod;
        Method booleanMethod;
        try {
            String TagStr = ZXManager.TAG;
            Object manager = ZXManager.class.getDeclaredMethod(StringDecoder._se_v1("").intern(), String.class).invoke(ZXManager.class, StringDecoder._se_v1("").intern());
            Class<?> cls = manager.getClass();
            contextMethod = cls.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class);
            booleanMethod = cls.getDeclaredMethod(StringDecoder._se_v1("").intern(), boolean.class);
            contextMethod.invoke(manager, context);
            booleanMethod.invoke(manager, Boolean.FALSE);
            Method listenerMethod = manager.getClass().getDeclaredMethod(StringDecoder._se_v1("").intern(), ZXIDListener.class);
            Object listenerProxy = Proxy.newProxyInstance(ZxBridge.class.getClassLoader(), new Class[] { ZXIDListener.class }, this);
            listenerMethod.invoke(manager, listenerProxy);
        } catch (Throwable e) {
            LogHelper.logException(e);
        }
    }

    private void sendToService(String action, String data, Context context) {
        // Runs ServiceStarter on the cached pool so the service start does not block the caller.
        ThreadPoolManager.getInstance().cachedPool.execute(new ServiceStarter(this, context, action, data));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String method_name;
        try {
            method_name = method.getName();
            char c = 65535;
            int hashCode = method_name.hashCode();
            if (hashCode != -530890460) {
                if (hashCode == 1116433148 && method_name.equals(StringDecoder._se_v1("").intern())) {
                    c = 1;
                }
            } else if (method_name.equals(StringDecoder._se_v1("").intern())) {
                c = 0;
            }
            if (c != 0) {
                if (c == 1) {
                    StringBuilder message = new StringBuilder();
                    for (Object obj : args) {
                        message.append(obj).append(StringDecoder._se_v1("").intern());
                    }
                    LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[]{});
                }
            } else {
                // ID callback. The first argument is the ZXID; a no-argument method on it is
                // called reflectively to get its JSONObject.
                Object zxid = args[0];
                String str = StringDecoder._se_v1("").intern() + zxid;
                LogHelper.logDebug(logTag, str);
                Method getDataMethod = ZXID.class.getDeclaredMethod(StringDecoder._se_v1("").intern());
                JSONObject jsonObject = (JSONObject) getDataMethod.invoke(zxid);
                // The instanceof test also covers a null result, and optString gives "" when the
                // key is absent, so pay is never null.
                String pay = jsonObject instanceof JSONObject ? jsonObject.optString(StringDecoder._se_v1("").intern(), "") : "";
                String data = zxid.toString();
                Context context = this.context;
                // The ID's toString becomes the action extra and pay becomes the data extra, with
                // the same thread hand-off as sendToService.
                ThreadPoolManager.getInstance().cachedPool.execute(new ServiceStarter(this, context, data, pay));
            }
        } catch (Throwable e) {
            // 回调中的异常被忽略
        }
        // Always returns null, and every exception in the callback is dropped so it never reaches
        // the SDK.
        return null;
    }
}
