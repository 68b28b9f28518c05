/*
 * Brings this app to the front after a notification click, carrying the message params as intent
 * extras. run scans up to 100 running tasks and restarts the top activity of the first task owned
 * by this app. If none matches, the list is null or the scan throws, it falls back to the app's
 * launch intent. It logs an error when there is none. NotificationClickHandler starts it on a
 * separate thread.
 */
package com.vivo.push.click;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.H299b8be0;

import com.vivo.push.util.LogUtil;

import java.util.List;
import java.util.Map;

/**
 * 启动Top Activity并传递参数
 *
 */
final class TopActivityLauncher implements Runnable {
	final NotificationClickHandler handler;
	final Context context;
	/**
	 * Raw params map, which may be null; attachParams skips a null map.
	 */
	final Map params;

	@Override
	public final void run() {
		String tag = H299b8be0._se_v1("").intern();
		String packageName = this.context.getPackageName();
		ActivityManager activityManager = (ActivityManager) this.context.getSystemService(H299b8be0._se_v1("").intern());
		try {
			List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
			if (runningTasks != null) {
				for (ActivityManager.RunningTaskInfo taskInfo : runningTasks) {
					ComponentName topActivity = taskInfo.topActivity;
					// Only the first matching task is used; later tasks from the same app are
					// ignored.
					if (topActivity.getPackageName().equals(packageName)) {
						LogUtil.debug(tag, H299b8be0._se_v1("").intern() + topActivity.getClassName());
						Intent intent = new Intent();
						intent.setComponent(topActivity);
						intent.setFlags(335544320);
						NotificationClickHandler.attachParams(intent, this.params);
						this.context.startActivity(intent);
						return;
					}
				}
			}
		} catch (Exception e) {
			LogUtil.error(tag, H299b8be0._se_v1("").intern(), e);
		}
		// Reached when no task matched, the task list was null or the scan threw.
		Intent launchIntentForPackage = this.context.getPackageManager()
				.getLaunchIntentForPackage(this.context.getPackageName());
		if (launchIntentForPackage != null) {
			launchIntentForPackage.setFlags(268435456);
			NotificationClickHandler.attachParams(launchIntentForPackage, this.params);
			this.context.startActivity(launchIntentForPackage);
		} else {
			LogUtil.error(tag, H299b8be0._se_v1("").intern());
		}
	}

	/**
	 * @param notificationClickHandler 标准点击处理方式
	 * @param context                  上下文
	 * @param map                      参数
	 */
	public TopActivityLauncher(NotificationClickHandler notificationClickHandler, Context context, Map map) {
		this.handler = notificationClickHandler;
		this.context = context;
		this.params = map;
	}
}
