/*
 * Releases a response body's source once handled. Bodies are left open when the request wants
 * RAW_RESPONSE, and nulls at any level are skipped.
 */
package com.meizu.cloud.pushsdk.net.image;

import android.net.TrafficStats;

import apkmanager.stringen.v1.H299b8be0;

import com.meizu.cloud.pushsdk.net.common.NetLog;
import com.meizu.cloud.pushsdk.net.common.Request;
import com.meizu.cloud.pushsdk.net.common.ResponseType;
import com.meizu.cloud.pushsdk.net.http.Response;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

public final class ResponseBodyCloser {
   public static void closeBody(Response response, Request chain) {
      if(chain.getResponseType() == ResponseType.RAW_RESPONSE) {
         return;
      }
      if(response == null || response.body() == null || response.body().source() == null) {
         return;
      }
      try {
         // Close failures are only logged.
         response.body().source().close();
      } catch (Exception e) {
         NetLog.log(H299b8be0._se_v1("").intern());
      } finally {
         // The traffic stats tag is cleared whatever the outcome, but only where MinSdkChecker
         // reports notification-channel support.
         if(MinSdkChecker.isSupportNotificationChannel()) {
            TrafficStats.clearThreadStatsTag();
         }
      }
   }
}
