/*
 * Resolves and maintains the app's client ID and the server lists used to reach the backend.
 * initialize() first reads overrides for server lists, key, secret and app id from the app's
 * manifest meta-data, and registers the server lists with ServerManager. It then looks for an ID
 * in stored fields, the blob cache and SharedPreferences, and generates a new one if none is
 * found. If no stored client ID was found, it also starts an async server query. That query's
 * result replaces clientId, is handed to registered callbacks when it differs from the local ID,
 * and is saved.
 */
package com.getui.gtc.id;

import android.content.Context;
import android.os.BaseBundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.http.DimQueryClient;
import com.getui.gtc.crypto.FileEncryptor;
import com.getui.gtc.log.LogUtils;
import com.getui.gtc.support.BlobCache;
import com.getui.gtc.storage.IdStore;
import com.getui.gtc.storage.StorageManager;
import com.getui.gtc.server.ServerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class ClientIdManager {
  /**
   * Volatile because the async query callback writes it while other threads may read it.
   */
  public static volatile String clientId;// 클라이언트 ID（Client ID）
  public static String persistedId;      // 영구 존재 클라이언트 id（Persistently present client ID）
  public static String prefsId;          // preference에 보관한 id(preference에 저장된 client ID)

  public static String appId = GtcProvider.context().getPackageName();
  public static String appKey;
  public static String appSecret;

  public static String primaryServers;
  public static String secondaryServers;
  public static String fallbackServers;

  /**
   * Callbacks waiting for a server-assigned ID; they are notified at most once, after which the
   * list is emptied.
   */
  private static final List<GtcIdCallback> idCallbacks = new ArrayList<>();

  static {
    // Defaults that initialize() replaces when the manifest meta-data supplies a non-empty value.
    appKey = StringDecoder.decode("").intern();
    appSecret = StringDecoder.decode("").intern();
  }

  /**
   * Must run before ServerManager uses its maps, because the built-in server map is filled here.
   */
  public static void initialize() {
    final String separator = StringDecoder.decode("").intern();

    final String primaryKey = StringDecoder.decode("").intern();
    final String secondaryKey = StringDecoder.decode("").intern();
    final String fallbackKey = StringDecoder.decode("").intern();

    try {
      BaseBundle metaData = CommonUtil.getAppInfoForSelf(GtcProvider.context()).metaData;
      if (metaData != null) {
        String value;
        // Each meta-data key overrides its field only when non-empty, so missing keys keep the
        // previous value.
        if (!TextUtils.isEmpty(value = metaData.getString(StringDecoder.decode("").intern()))) {
          primaryServers = value;
        }

        if (!TextUtils.isEmpty(value = metaData.getString(StringDecoder.decode("").intern()))) {
          fallbackServers = value;
        }

        if (!TextUtils.isEmpty(value = metaData.getString(StringDecoder.decode("").intern()))) {
          secondaryServers = value;
        }

        if (!TextUtils.isEmpty(value = metaData.getString(StringDecoder.decode("").intern()))) {
          appKey = value;
        }

        if (!TextUtils.isEmpty(value = metaData.getString(StringDecoder.decode("").intern()))) {
          appSecret = value;
        }

        // 첫 번째로 비어 있지 않은 값을 사용
        if (! TextUtils.isEmpty(value = metaData.getString(StringDecoder.decode("").intern()))
                || ! TextUtils.isEmpty(value = metaData.getString(StringDecoder.decode("").intern()))
                || ! TextUtils.isEmpty(value = metaData.getString(StringDecoder.decode("").intern()))
                || ! TextUtils.isEmpty(value = metaData.getString(StringDecoder.decode("").intern()))
                || ! TextUtils.isEmpty(value = metaData.getString(StringDecoder.decode("").intern()))
                || ! TextUtils.isEmpty(value = metaData.getString(StringDecoder.decode("").intern()))
                || ! TextUtils.isEmpty(value = metaData.getString(StringDecoder.decode("").intern()))
                || ! TextUtils.isEmpty(value = metaData.getString(StringDecoder.decode("").intern()))
                || ! TextUtils.isEmpty(value = metaData.getString(StringDecoder.decode("").intern()))) {
          // The || chain short-circuits, so value holds the first non-empty entry. If every entry
          // is empty, one more key is tried before the package name is kept.
          appId = value;
        }else if (!TextUtils.isEmpty(value = metaData.getString(StringDecoder.decode("").intern()))){
            appId = value;
        }
      } else {
        LogUtils.warn(StringDecoder.decode("").intern());
      }
    } catch (Throwable e) {
      // Any failure while reading meta-data is logged, and the steps after it still run.
      LogUtils.errorThrowable(e);
    }

    Map<String, List<String>> map = new HashMap<>();

    try {
      // A null server field makes split throw, and the catch substitutes a built-in default list
      // for that key.
      map.put(primaryKey, Arrays.asList(primaryServers.split(separator)));
    } catch (Throwable e) {
      map.put(primaryKey, Arrays.asList(StringDecoder.decode("").intern().split(separator)));
    }

    try {
      map.put(secondaryKey, Arrays.asList(secondaryServers.split(separator)));
    } catch (Throwable e) {
      map.put(secondaryKey, Arrays.asList(StringDecoder.decode("").intern().split(separator)));
    }

    try {
      map.put(fallbackKey, Arrays.asList(fallbackServers.split(separator)));
    } catch (Throwable e) {
      map.put(fallbackKey, Arrays.asList(StringDecoder.decode("").intern().split(separator)));
    }

    ServerManager.addBuildInServerMap(map);

    // Lookup order: stored client ID, then persisted ID, then blob cache, then SharedPreferences,
    // then a freshly generated ID.
    if (TextUtils.isEmpty(clientId)) { // 설정에 저장된 client id
      clientId = StorageManager.Holder.getInstance().idStore.clientId;
    }

    // This block, including the server query, is skipped once a stored client ID exists.
    if (TextUtils.isEmpty(clientId)) {
      if (TextUtils.isEmpty(persistedId)) {
        persistedId = StorageManager.Holder.getInstance().idStore.persistedId;
      }

      if (! TextUtils.isEmpty(persistedId)) {
        clientId = persistedId;
      } else {
        if (TextUtils.isEmpty(prefsId)) {
          // 파일 또는 SharedPreferences에서 읽기
          prefsId = BlobCache.readCache(GtcProvider.context());

          if (TextUtils.isEmpty(prefsId)) {
            prefsId = GtcProvider.context().getSharedPreferences(StringDecoder.decode("").intern(),
                Context.MODE_PRIVATE).getString(StringDecoder.decode("").intern(), null);
          }
        }

        if (! TextUtils.isEmpty(prefsId)) {
          clientId = prefsId;
        } else {
          // 새 client id 생성: hash(uuid + 시간 + 패키지명)
          StringBuilder builder = new StringBuilder();
          builder.append(StringDecoder.decode("").intern());

          long currentTimeMs = System.currentTimeMillis();
          String packageName = GtcProvider.context().getPackageName();
          String uuid = UUID.randomUUID().toString();
          String joiner = StringDecoder.decode("").intern();

          // The random UUID, current time and package name are joined and digested, so two
          // installs do not collide even when they start at the same moment.
          String md5Hex = FileEncryptor.digestHex(uuid + joiner + currentTimeMs + joiner + packageName);
          builder.append(md5Hex);

          // The last hex digit's char code is appended in hex. For example, a digest ending in '7'
          // gives 55, which appends "37".
          int lastHex = md5Hex.charAt(md5Hex.length() - 1);
          if (lastHex < 16) {
            builder.append(StringDecoder.decode("").intern());
          }

          builder.append(Integer.toHexString(lastHex));
          persistedId = builder.toString();

          IdStore idStore = StorageManager.Holder.getInstance().idStore;
          // The in-memory persistedId is updated only when the save reports success, but clientId
          // uses the new value either way.
          if (idStore.save(9, persistedId)) {
            idStore.persistedId = persistedId;
          }

          clientId = persistedId;
        }
      }

      // The local ID is sent so the server can confirm it or replace it.
      fetchClientId(clientId);
    }

    ServerManager.updateConfigServerMap();

    StringBuilder builder = new StringBuilder(StringDecoder.decode("").intern());
    builder.append(clientId);
    Log.d(StringDecoder.decode("").intern(), builder.toString());  // 打印client id（Print ClientID）
  }

  /**
   * 注册监听
   * @param callback
   * @throws RemoteException
   */
  public static void registerCallback(GtcIdCallback callback) throws RemoteException {
    // The caller immediately gets the current clientId, which may still be empty before
    // initialize(). It is then queued for a later change. If onSuccess throws, the callback is not
    // queued.
    if (callback != null) {
      callback.onSuccess(clientId);
      idCallbacks.add(callback);
    }
  }

  private static void fetchClientId(String localId) {
    // Runs asynchronously. clientId is overwritten with the server's value even when it equals the
    // local one.
    DimQueryClient.fetchAsync(localId, new DimQueryClient.ResultCallback() {
      @Override
      public final void onResult(String newId) {
        clientId = newId;

        if (!TextUtils.equals(localId, newId)) {
          try {
            Log.d(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + clientId);// 打印新的client id（打印新的Client ID）

            // If one callback throws, the rest are skipped and a warning is logged.
            for (GtcIdCallback callback : (List<GtcIdCallback>) getCallbacks()) {
              callback.onSuccess(clientId);
            }
          } catch (Throwable e) {
            LogUtils.warnThrowable(e);
          }
        }

        // Cleared whether or not the ID changed, so callbacks registered later get only the
        // immediate call.
        getCallbacks().clear();

        IdStore idStore = StorageManager.Holder.getInstance().idStore;
        String newClientId = clientId;
        // Written to storage slot 4. The cached field changes only if the save succeeds.
        if (idStore.save(4, newClientId)) {
          idStore.clientId = newClientId;
        }
      }
    });
  }

  /**
   * Returns the live list itself, so clearing it here empties idCallbacks.
   */
  public static List getCallbacks() {
    return idCallbacks;
  }
}
