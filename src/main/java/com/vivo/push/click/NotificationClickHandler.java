/*
 * Handles a user's click on a pushed notification. handleClick converts the command's notification
 * into a message and acts only when the task id equals this app's package name. It then cancels
 * shown notifications, reports the click through a params command, and opens content according to
 * the message's skip type. Types 1 to 4 end by passing the message to postMessageCallback, which
 * runs the click task on the push executor, except when a type 4 intent is rejected. Unknown types
 * stop with only a log. putExtras copies message params onto each intent built here.
 */
package com.vivo.push.click;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.H299b8be0;

import com.vivo.push.Command;
import com.vivo.push.PushClientManager;
import com.vivo.push.PushExecutor;
import com.vivo.push.command2.NotificationCommand;
import com.vivo.push.command2.ParamsCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.AppUtil;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.NotificationConverter;
import com.vivo.push.util.NotifyAdapterUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Push 标准点击事件
 */
final class NotificationClickHandler extends BaseNotifyCommand {

	private void postMessageCallback(UPSNotificationMessage uPSNotificationMessage) {
		PushExecutor.execute(new NotificationClickedTask(this, uPSNotificationMessage));
	}

	/**
	 * A null map and entries with a null key are skipped, while null values are put as they are.
	 * The same intent is returned so callers can chain it.
	 */
	private static Intent putExtras(Intent intent, Map<String, String> map) {
		if (!(map == null || map.entrySet() == null)) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				if (!(entry == null || entry.getKey() == null)) {
					intent.putExtra(entry.getKey(), entry.getValue());
				}
			}
		}
		return intent;
	}

	@Override
	public final void handleClick(Command command) {
		NotificationCommand notificationCommand = (NotificationCommand) command;
		InsideNotificationItem notification = notificationCommand.getNotification();
		String tag = H299b8be0._se_v1("").intern();
		if (notification == null) {
			LogUtil.debug(tag, H299b8be0._se_v1("").intern());
			return;
		}
		UPSNotificationMessage message = NotificationConverter.toUpsMessage(notification);
		String taskId = notificationCommand.getTaskId();
		// Nothing is opened or reported unless the task id names this app's package. Otherwise
		// only an error with the message and this flag is logged.
		boolean equals = this.context.getPackageName().equals(taskId);
		if (equals) {
			NotifyAdapterUtil.cancelNotify(this.context);
		}
		if (equals) {
			// Command 1030 carries the click report: a fixed pair, the message id, the package
			// name and, when non-empty, package info read by AppUtil.
			ParamsCommand paramsCommand = new ParamsCommand(1030L);
			HashMap<String, String> hashMap = new HashMap<>();
			hashMap.put(H299b8be0._se_v1("").intern(), H299b8be0._se_v1("").intern());
			hashMap.put(H299b8be0._se_v1("").intern(), String.valueOf(notificationCommand.getMsgId()));
			hashMap.put(H299b8be0._se_v1("").intern(), this.context.getPackageName());
			String packageValue = AppUtil.getPackageInfoString(this.context, this.context.getPackageName());
			if (!TextUtils.isEmpty(packageValue)) {
				hashMap.put(H299b8be0._se_v1("").intern(), packageValue);
			}
			paramsCommand.setParams(hashMap);
			PushClientManager.getInstance().sendCommand(paramsCommand);
			LogUtil.debug(tag, H299b8be0._se_v1("").intern() + message.getSkipType()
					+ H299b8be0._se_v1("").intern());
			int skipType = message.getSkipType();
			// Type 1 opens this app's top task, 2 opens a prefixed URI, 3 only runs the callback
			// and 4 opens an intent URI. Any other value logs and returns without the callback.
			if (skipType != 1) {
				if (skipType != 2) {
					if (skipType != 3) {
						if (skipType != 4) {
							LogUtil.error(tag,
									H299b8be0._se_v1("").intern() + message.getSkipType());
							return;
						}
						String skipContent = message.getSkipContent();
						try {
							String componentPackage;
							// A parse error or a failing startActivity is caught below, and the
							// callback still runs.
							Intent parseUri = Intent.parseUri(skipContent, 1);
							String intentPackage = parseUri.getPackage();
							String separator = H299b8be0._se_v1("").intern();
							if (parseUri.getComponent() == null) {
								componentPackage = null;
							} else {
								componentPackage = parseUri.getComponent().getPackageName();
							}
							// An explicit package other than this app's is refused. An empty
							// package passes on to the component check, which applies the same
							// rule to the component's package.
							if (!(TextUtils.isEmpty(intentPackage) || this.context.getPackageName().equals(intentPackage))) {
								LogUtil.error(tag,
										H299b8be0._se_v1("").intern() + this.context.getPackageName() + separator
												+ parseUri.getPackage());
								return;
							} else if (TextUtils.isEmpty(componentPackage)
									|| this.context.getPackageName().equals(componentPackage)) {
								// Clearing the selector and setting the package to this app keeps
								// resolution within this app's own components, whatever the URI
								// asked for.
								parseUri.setSelector(null);
								parseUri.setPackage(this.context.getPackageName());
								parseUri.addFlags(335544320);
								putExtras(parseUri, message.getParams());
								ActivityInfo resolveActivityInfo = parseUri.resolveActivityInfo(
										this.context.getPackageManager(), 65536);
								// An activity that resolves but is not exported is refused without
								// the callback. If nothing resolves, startActivity is still tried
								// and any error is caught.
								if (resolveActivityInfo != null && !resolveActivityInfo.exported) {
									LogUtil.error(tag,
											H299b8be0._se_v1("").intern()
													+ resolveActivityInfo.toString());
									return;
								}
								this.context.startActivity(parseUri);
							} else {
								LogUtil.error(tag,
										H299b8be0._se_v1("").intern() + this.context.getPackageName() + separator
												+ parseUri.getPackage());
								return;
							}
						} catch (Exception e) {
							LogUtil.error(tag,
									H299b8be0._se_v1("").intern() + skipContent, e);
						}
						postMessageCallback(message);
						return;
					}
					postMessageCallback(message);
					return;
				}
				String skipContent2 = message.getSkipContent();
				String prefix = H299b8be0._se_v1("").intern();
				// Only content starting with one of two fixed prefixes is opened. Anything else is
				// logged, and the callback still runs.
				if (skipContent2.startsWith(prefix) || skipContent2.startsWith(H299b8be0._se_v1("").intern())) {
					Uri uri = Uri.parse(skipContent2);
					Intent intent = new Intent(H299b8be0._se_v1("").intern(), uri);
					intent.setFlags(268435456);
					putExtras(intent, message.getParams());
					try {
						this.context.startActivity(intent);
					} catch (Exception e) {
						LogUtil.error(tag,
								H299b8be0._se_v1("").intern() + uri);
					}
				} else {
					LogUtil.error(tag,
							H299b8be0._se_v1("").intern());
				}
				postMessageCallback(message);
				return;
			} else {
				// The task lookup runs on its own thread, so the callback is posted without
				// waiting for the launch.
				new Thread(new TopActivityLauncher(this, this.context, message.getParams())).start();
				postMessageCallback(message);
				return;
			}
		} else {
			LogUtil.error(tag, new StringBuilder(H299b8be0._se_v1("").intern()).append(message)
					.append(H299b8be0._se_v1("").intern()).append(equals).toString());
		}
	}

	public NotificationClickHandler(Command command) {
		super(command);
	}

	/**
	 * Exposes the protected context to other classes in this package.
	 */
	public static Context getContext(NotificationClickHandler notificationClickHandler) {
		return notificationClickHandler.context;
	}

	/**
	 * Lets TopActivityLauncher add message params with the same skipping rules as putExtras.
	 */
	public static Intent attachParams(Intent intent, Map map) {
		return putExtras(intent, map);
	}
}
