/*
 * Passes an id from a binder callback on inside the app. On success it sends two broadcasts
 * limited to the app's own package, one with the package name as action and one with the
 * constructor's service name, both carrying the id under the same extra, then asks GtcManager to
 * load a module. onFailure does nothing.
 */
package com.getui.gtc.support;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.log.LogUtils;

public final class SdkIdCallback extends GtcIdCallback.Stub {
	final String action;
	final Context context;
	final int moduleIndex;
	final String appId;

	public SdkIdCallback(Context context, String serviceName, int moduleIndex, String appId) {
		this.context = context;
		this.action = serviceName;
		this.moduleIndex = moduleIndex;
		this.appId = appId;
	}

	@Override
	public final void onFailure(String s) {
		// ignore
	}

	@Override
	public final void onSuccess(String cid) {
		Context appContext = context;
		String extraKey = StringDecoder._se_v1("").intern();
		try {
			if (!TextUtils.isEmpty(cid)) {
				Intent intent = new Intent();
				intent.setPackage(appContext.getPackageName());
				intent.setAction(appContext.getPackageName());
				intent.putExtra(extraKey, cid);
				appContext.sendBroadcast(intent);
			} else {
				LogUtils.debug(
						StringDecoder._se_v1("").intern());
			}
		} catch (Exception e) {
			LogUtils.fileLogThrowable(e);
		}
		// Each broadcast has its own try block, so if sending the first one fails the second still
		// goes out.
		appContext = context;
		String gtsdkAction = action;
		try {
			if (!TextUtils.isEmpty(cid)) {
				Intent intent = new Intent();
				intent.setPackage(appContext.getPackageName());
				intent.setAction(gtsdkAction);
				intent.putExtra(extraKey, cid);
				appContext.sendBroadcast(intent);
			} else {
				LogUtils.debug(
						StringDecoder._se_v1("").intern());
			}
		} catch (Exception e) {
			LogUtils.fileLogThrowable(e);
		}

		// Runs even when cid is null or empty; the module name is a fixed prefix plus moduleIndex,
		// so index 2 gives that prefix followed by 2.
		GtcManager.getInstance().loadSdk(new SdkInfo.Builder()
				.moduleName(StringDecoder._se_v1("").intern() + moduleIndex).appid(appId)
				.version(action).cid(cid).build());
	}
}
