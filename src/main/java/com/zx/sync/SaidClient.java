/*
 * Owns the underlying ZXModule and routes its messages: the constructor registers a response
 * handler and a listener registry on a message bus, then initializes the module with the app
 * context. A static flag lets initialization succeed once and resets on failure so a later call
 * can retry. addIdListener records listeners per key before starting the module, and the remaining
 * operations are native methods.
 */
package com.zx.sync;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.zx.module.annotation.Java2C;
import com.zx.module.base.ZXModule;
import com.zx.module.context.ContextHolder;
import com.zx.module.exception.ZXModuleInvokeException;
import com.zx.sdk.api.Callback;
import com.zx.sdk.api.SAIDCallback;
import com.zx.sdk.api.ZXIDListener;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 负责与底层模块的交互，包括模块初始化和消息转发。
 */
public class SaidClient {

  /**
   * Static, so the once-only guard in initModule is shared by every SaidClient instance rather
   * than kept per instance.
   */
  public static final AtomicBoolean initialized = new AtomicBoolean(false);

  public ZXModule module = null;
  public final MessageBus messageBus = new MessageBus();
  public final ResponseHandler responseHandler = new ResponseHandler();
  public final ListenerRegistry listenerRegistry = new ListenerRegistry();

  public SaidClient() {

    // Both handlers are registered before initModule, so the bus already routes to them when
    // setMessageListener hands it to the module.
    messageBus.register(StringDecoder._se_v1("").intern(), responseHandler);
    messageBus.register(StringDecoder._se_v1("").intern(), listenerRegistry);
    try {
      // Failures are reported instead of thrown, so the constructor completes even when the module
      // could not be created, leaving module null.
      this.initModule(ClientState.appContext);
    } catch(Throwable e) {
      ErrorReporter.report(e, MessageBuilder.create(StringDecoder._se_v1("").intern()));
    }

  }

  public void startModule() throws SdkException  {
    try {
      module.start();
    } catch (Exception e) {
      throw new SdkException(MessageBuilder.create(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString(), e);
    }
  }

  public void initModule(Context context) throws SdkException {
    try {
      // 只初始化一次，失败时复位以便重试
      if (initialized.getAndSet(true)) {
        return;
      }
      module = ModuleFactory.SingletonHolder.instance.create(context);
      JSONObject jsonObject = new JSONObject();
      jsonObject.put(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
      module.invoke(StringDecoder._se_v1("").intern(), jsonObject.toString());
      module.onCreate(new ContextHolder() {
        @Override public Object getContext() {
          return context;
        }
      });
      module.setMessageListener(messageBus);
    } catch (Exception e) {
      initialized.set(false);
      throw new SdkException(MessageBuilder.create(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString(), e);
    }
  }

  public static class SingletonHolder {
    /**
     * Created on first access to SingletonHolder, which runs the constructor and therefore module
     * initialization at that moment.
     */
    public static final SaidClient instance = new SaidClient();
  }

  @Java2C.Method2C
  public native String a(String appID, String appKey, String aid, String vaid, String oaid, String udid, SAIDCallback said_callback)
          throws ZXModuleInvokeException, JSONException;

  /**
   * 注册 Id 变更监听器，并启动模块。
   */
  public void addIdListener(String strKey, ZXIDListener zxidListener) throws SdkException {
    try {
      if (zxidListener != null) {
        if (!TextUtils.isEmpty(strKey)) {
          // A key's list is created on first use and put back each time; a null listener or empty
          // key is not recorded, but the module is still started.
          LinkedList<ZXIDListener> list = listenerRegistry.listeners.get(strKey);
          if (list == null) {
            list = new LinkedList<>();
          }
          list.add(zxidListener);
          listenerRegistry.listeners.put(strKey, list);
        }
      }
      this.startModule();
    } catch (Exception e) {
      LogHelper.logThrowable(e);
      throw new SdkException(MessageBuilder.create(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString(), e);
    }
  }
  @Java2C.Method2C
  public native void a(boolean enabled) throws ZXModuleInvokeException, JSONException;
  @Java2C.Method2C
  public native void a(String key, Callback callback) throws ZXModuleInvokeException, JSONException;
  @Java2C.Method2C
  public native void b(String key, Callback callback) throws ZXModuleInvokeException, JSONException;

}
