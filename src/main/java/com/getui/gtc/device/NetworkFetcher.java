/*
 * Loads remote config with retry, reads one entry from it, Base64-decodes and unscrambles it into
 * an address, and sends a request over the given Network whose result goes to ResponseHandler.
 * parseResponse pulls the first regex group out of a response body for type 2 configs.
 * isNetworkFlagEnabled reads a ConnectivityManager flag by reflection. pendingRunnable is state
 * shared with ResponseHandler, which runs it whenever a result arrives.
 */
package com.getui.gtc.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.dyc.ConfigListener;
import com.getui.gtc.dyc.RequestUtils;
import com.getui.gtc.log.LogUtils;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class NetworkFetcher {

    /**
     * Run by ResponseHandler on every result before parsing. If it is null, nothing extra runs.
     */
    public Runnable pendingRunnable;
    public final Context context;

    public NetworkFetcher(Context context) {
        this.context = context;
    }

    /**
     * Matches only when the type is 2 and the body is non-empty. find takes the first match and
     * group 1 is returned. No match, another type, or an error gives null.
     */
    public static String parseResponse(String body, RequestConfig config) {
        try {
            if (config.type == 2 && !TextUtils.isEmpty(body)) {
                String regex = StringDecoder._se_v1("").intern();
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(body);
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
        } catch (Throwable e) {
            LogUtils.errorThrowable(e);
        }
        return null;
    }

    /**
     * Invokes a no-argument declared method found by decoded name. Any failure, including the
     * method not existing, is logged and yields false.
     */
    public static boolean isNetworkFlagEnabled(ConnectivityManager connectivityManager) {
        boolean isOn = false;
        try {
            String methodName = StringDecoder._se_v1("").intern();
            Method method = ConnectivityManager.class.getDeclaredMethod(methodName);
            method.setAccessible(true);
            isOn = (boolean) method.invoke(connectivityManager);
        } catch (Throwable e) {
            LogUtils.errorThrowable(e);
        }
        return isOn;
    }

    // Loads the config, decodes the target address from it and requests it over the given network
    public final void fetch(final Network network) {
        RequestUtils.fetchWithRetry(
            0L,
            new ConfigListener() {
                @Override
                public final void onFailure(String message) {
                    String logPrefix = StringDecoder._se_v1("").intern();
                    LogUtils.fileLog(logPrefix + message);
                }

                @Override
                public final void onSuccess(Map<String, String> oldConfig, Map<String, String> newConfig) {
                    String apiKey = StringDecoder._se_v1("").intern();
                    String apiValue = newConfig.get(apiKey);
                    if (!TextUtils.isEmpty(apiValue)) {
                        RequestConfig config = new RequestConfig();
                        // Type 2 makes parseResponse apply its regex to the response body later.
                        config.type = 2;
                        byte[] data = apiValue.getBytes();
                        data = Base64.decode(data, Base64.NO_WRAP);

                        // undo the chained XOR over the decoded bytes
                        int len = data.length;
                        // Walking from the end means data[j] is still scrambled when it is used.
                        // For example, [0x10, 0x30] becomes [0x10, 0x20] after the loop, and the
                        // final step turns 0x10 into 0x10^0x17 = 0x07.
                        int i = len - 1;
                        while (i > 0) {
                            int j = i - 1;
                            data[i] = (byte) (data[i] ^ data[j]);
                            i = j;
                        }
                        data[0] = (byte) (data[0] ^ 23);

                        // Uses the platform default charset.
                        String decoded = new String(data);

                        BaseRequest request = new NetworkTask(decoded, config, network);
                        // Whether a Network was supplied decides which pair of result codes
                        // ResponseHandler reports.
                        request.listener = new ResponseHandler(NetworkFetcher.this, network != null);
                        HttpRequestTask task = new HttpRequestTask(request);
                        // run() is a plain call, so the request executes on whatever thread
                        // delivers onSuccess.
                        task.run();
                    } else {
                        String failTag = StringDecoder._se_v1("").intern();
                        LogUtils.fileLog(failTag);
                    }
                }
            }
        );
    }
}
