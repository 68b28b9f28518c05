/*
 * Sends a byte body asynchronously through one shared GtHttpClient whose interceptors log each
 * call and stop the call when the device reports no network. post builds an encrypted request and
 * enqueues it, so results reach the caller only through the given callback.
 */
package com.igexin.push.http;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.Call;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.MediaType;
import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.RequestBody;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.getui.gtc.base.util.NetworkUtil;
import com.igexin.log.LogHelper;

import java.io.IOException;

public class HttpClient
{

	private static String emptyValue = "";

	public static void post(String url, byte[] body, Call.Callback callback) {
		try {
			Request request = new Request.Builder()
					.url(url)
					.method(StringDecoder._se_v1("").intern())
					.cryptInterceptor(new GtRASCryptoInterceptor(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()))
					.body(RequestBody.create(MediaType.parse(StringDecoder._se_v1("").intern()), body))
					.build();
			client.newCall(request)
					.enqueue(callback);
		} catch (Throwable e) {
			// A failure while building or enqueuing is only logged, and the callback is then never
			// called.
			LogHelper.logException(e);
		}
	}

	/**
	 * Built once at class initialization and shared by every post. Interceptors run in the order
	 * they are added, so the logger comes first.
	 */
	public static GtHttpClient client = new GtHttpClient.Builder()
			.addInterceptor(new LoggerInterceptor(LogHelper.getInstance().logger))
			.addInterceptor(new Interceptor() {
				@Override
				public final Response intercept(Chain chain) throws IOException {
					// With no context available, the network check is skipped and the call
					// proceeds.
					if (GtcProvider.context() != null) {
						if (!NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
							throw new IllegalStateException(StringDecoder._se_v1("").intern());
						}
					}
					return chain.proceed(chain.request());
				}
			})
			.build();

}
