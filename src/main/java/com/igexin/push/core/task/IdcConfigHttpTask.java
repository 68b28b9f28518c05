/*
 * Fetches configuration over HTTP and applies it. The response is Base64-decoded, passed through
 * DataCodec.decode, parsed by ConfigParser and handed to a ConfigTask on the TaskExecutor. The IDC
 * array given to the constructor is then passed to an IdcConfigTask and resolved into the IDC URL.
 * That array sits in a static field, so the most recently constructed task's array is the one
 * every onResponse reads. A failure stores the current time in PushDbStore, and success resets it
 * to 0.
 */
package com.igexin.push.core.task;

import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.push.config.ConfigManager;
import com.igexin.push.config.IdcConfigTask;
import com.igexin.push.config.ConfigTask;
import com.igexin.push.config.ConfigParser;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.handler.message.IdcUrlResolver;
import com.igexin.push.core.storage.PushDbStore;
import com.igexin.push.http.HttpRequest;

import org.json.JSONArray;

public final class IdcConfigHttpTask extends HttpRequest {
  public static final String TAG = "GetIDCConfigHttpPlugin";
  public static JSONArray idcConfig;

  public IdcConfigHttpTask(String url, JSONArray idcConfig) {
    super(url);
    setIdcConfig(idcConfig);
  }

  private static void setIdcConfig(JSONArray idcConfig) {
    IdcConfigHttpTask.idcConfig = idcConfig;
  }

  @Override
  public final int getTaskType() {
    return 0;
  }

  @Override
  public final void onError(Exception e) {
    PushDbStore.getInstance()
        .setIdcConfigFailureTime(System.currentTimeMillis());
    LogHelper.logException(e);
  }

  @Override
  public final void onResponse(byte[] responseEntity) throws Exception {
    try {
      // A null response does nothing, leaving the stored failure time unchanged.
      if (responseEntity != null) {
        byte[] strbyte = com.igexin.common.codec.DataCodec.decode(Base64.decode(responseEntity, 0));
        String str = new String(strbyte);

        LogHelper.logFile(StringDecoder._se_v1("").intern() + str, new Object[0]);
        ConfigManager configManager = ConfigManager.getInstance();
        TaskExecutor.getInstance().dispatchTask(new ConfigTask(configManager, str), true, false);
        ConfigParser.parse(str, true);
        // The reset to 0 happens only after parsing succeeds; if an earlier step throws, the catch
        // below writes the current time instead.
        PushDbStore.getInstance().setIdcConfigFailureTime(0L);
        ConfigManager idcConfigManager = ConfigManager.getInstance();
        String idcConfigJson = idcConfig.toString();
        TaskExecutor.getInstance().dispatchTask(new IdcConfigTask(idcConfigManager, idcConfigJson), true, false);
        SDKUrlConfig.setIdcConfigUrl(IdcUrlResolver.resolve(idcConfig));
      }
    } catch (Exception e) {
      PushDbStore.getInstance()
          .setIdcConfigFailureTime(System.currentTimeMillis());
      // Rethrown after recording the time so the caller still sees the failure.
      throw e;
    }
  }
}
