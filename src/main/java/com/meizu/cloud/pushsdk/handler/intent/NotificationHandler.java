/*
 * Turns push intents into MessageV3 objects, decides whether and when each should be shown, builds
 * the matching notification and sends it to NotificationService. matches screens the raw intent
 * and parseMessage builds the message from its extras. checkDisplayStatus sorts the message into a
 * status code, and createNotification picks a notification class from its style codes.
 * dispatchIntent queues an intent for the service at once, while scheduleDisplay sets an alarm for
 * the start time. Most overrides are hooks of BaseIntentHandler that only delegate to a public
 * method here.
 */
package com.meizu.cloud.pushsdk.handler.intent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.NotificationService;
import com.meizu.cloud.pushsdk.PushManager2;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.report.IntentQueue;
import com.meizu.cloud.pushsdk.notification.BaseNotification;
import com.meizu.cloud.pushsdk.notification.DefaultNotification;
import com.meizu.cloud.pushsdk.notification.NotificationCallback;
import com.meizu.cloud.pushsdk.notification.PictureNotification;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.notification.android.AndroidPictureNotification;
import com.meizu.cloud.pushsdk.notification.android.AndroidStandardNotification;
import com.meizu.cloud.pushsdk.notification.android.AndroidTextNotification;
import com.meizu.cloud.pushsdk.notification.android.VideoNotification;
import com.meizu.cloud.pushsdk.notification.flyme.FlymePictureNotification;
import com.meizu.cloud.pushsdk.notification.flyme.FlymeStandardNotification;
import com.meizu.cloud.pushsdk.notification.flyme.FlymeTextNotification;
import com.meizu.cloud.pushsdk.notification.model.NotificationStyle;
import com.meizu.cloud.pushsdk.notification.model.styleenum.BaseStyleModel;
import com.meizu.cloud.pushsdk.notification.model.styleenum.InnerStyleLayout;
import com.meizu.cloud.pushsdk.util.AppUsageUtil;
import com.meizu.cloud.pushsdk.util.MessageReporter;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHandler extends BaseIntentHandler<MessageV3> {

	public NotificationHandler(Context context, HandlerCallback callback) {
		super(context, callback);
	}

	/**
	 * Parses the message's self-defined content as JSON and returns the string under one key as
	 * the package to open on click. Empty content, content that is not JSON or a missing key all
	 * yield null, and only the JSON failure is logged.
	 */
	private String getClickPackage(MessageV3 messageV3) {
		String strMessage = MzPushMessage.fromMessageV3(messageV3).getSelfDefineContentString();
		if(!TextUtils.isEmpty(strMessage)) {
			try {
				JSONObject jsonMessage = new JSONObject(strMessage);
				return jsonMessage.getString(StringDecoder._se_v1("").intern());
			}catch (JSONException e){
				DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
			}
		}
		return null;
	}

	@Override
	public int getFlag() {
		return 4;
	}

	@Override
	public boolean shouldHandle(MessageV3 message, String tag) {
		return matchesTag(message, tag);
	}

	@Override
	public void onHandled(MessageV3 message) {
		dispatchIntent(message);
	}

	@Override
	public boolean shouldContinue(MessageV3 message) {
		return isTargetInstalled(message);
	}

	@Override
	public void reportDisplay(MessageV3 message) {
		uploadDisplayReport(message);
	}

	public void uploadDisplayReport(MessageV3 message) {
		MessageReporter.reportDisplay(getContext(),
				message.getUploadDataPackageName(),
				message.getDeviceId(), message.getTaskId(), message.getSeqId(),
				message.getPushTimestamp(), message.getDelayedReportMillis());
	}

	@Override
	public void reportArrived(MessageV3 message) {
		uploadArrivedReport(message);
	}

	public void uploadArrivedReport(MessageV3 message) {
		MessageReporter.reportArrived(getContext(),
				message.getUploadDataPackageName(),
				message.getDeviceId(), message.getTaskId(), message.getSeqId(),
				message.getPushTimestamp(), message.getDelayedReportMillis());
	}

	public NotificationCallback createNotification(MessageV3 message) {
		PushNotificationBuilder builder = new PushNotificationBuilder(getContext());
		// The click package goes onto the builder before the callback's configure runs, so
		// configure gets a builder that already carries it.
		builder.setClickPackageName(getClickPackage(message));
		// let the callback configure the PushNotificationBuilder
		getCallback().configure(builder);
		NotificationStyle notificationStyle = message.getNotificationStyle();
		final String TAG = StringDecoder._se_v1("").intern();
		BaseNotification notification = null;
		// The base style is checked first and then, for Flyme and Android, the inner style. For
		// example, base ANDROID with inner EXPANDABLE_PIC gives AndroidPictureNotification, and
		// EXPANDABLE_VIDEO gives VideoNotification under either base.
		if (notificationStyle != null) {
			int baseStyle = message.getNotificationStyle().getBaseStyle();
			final String videoLog = StringDecoder._se_v1("").intern();
			if (BaseStyleModel.FLYME.getCode() == baseStyle) {
				final int innerStyle = message.getNotificationStyle().getInnerStyle();
				if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) {
					DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
					notification = new FlymeStandardNotification(getContext(), builder);
				} else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) {
					DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
					notification = new FlymeTextNotification(getContext(), builder);
				} else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) {
					DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
					notification = new FlymePictureNotification(getContext(), builder);
				} else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) {
					DebugLogger.i(TAG, videoLog);
					notification = new VideoNotification(getContext(), builder);
				}
			} else if (BaseStyleModel.PURE_PICTURE.getCode() == baseStyle) {
				notification = new PictureNotification(getContext(), builder);
				DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
			} else if (BaseStyleModel.ANDROID.getCode() == baseStyle) {
				final int innerStyle = message.getNotificationStyle().getInnerStyle();
				if (InnerStyleLayout.EXPANDABLE_STANDARD.getCode() == innerStyle) { //标准
					DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
					notification = new AndroidStandardNotification(getContext(), builder);
				} else if (InnerStyleLayout.EXPANDABLE_TEXT.getCode() == innerStyle) { //文字
					DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
					notification = new AndroidTextNotification(getContext(), builder);
				} else if (InnerStyleLayout.EXPANDABLE_PIC.getCode() == innerStyle) { //图片
					DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
					notification = new AndroidPictureNotification(getContext(), builder);
				} else if (InnerStyleLayout.EXPANDABLE_VIDEO.getCode() == innerStyle) { //视频
					DebugLogger.i(TAG, videoLog);
					notification = new VideoNotification(getContext(), builder);
				}
			}
		}
		// Reached when the style is null, the base style matches none of the three codes, or the
		// inner style matches none of the four. In each case the plain default notification is
		// used, so the result is never null.
		if (notification == null) {
			DebugLogger.e(TAG, StringDecoder._se_v1("").intern());
			notification = new DefaultNotification(getContext(), builder);
		}
		return notification;
	}

	@Override
	public int getResultType(MessageV3 message) {
		int result = checkDisplayStatus(message);
		return result;
	}

	@Override
	public void onActionEnd(MessageV3 message) {
		scheduleDisplay(message);
	}

	/**
	 * 判断消息是否无效:
	 *  1. 是否超过显示结束时间
	 *  2. 是否处于显示时间之前
	 *  3. 判断当前是否为亮屏
	 *
	 * @return 0，正常，1 已过期，2正在显示，3等待显示，4 需亮屏提醒但未亮屏，5 广告应用近期使用过
	 */
	public int checkDisplayStatus(MessageV3 message) {
		int result = 0;

		// Checked before anything else, so an unlit screen returns 4 even for an expired or
		// advertising message.
		if (message.getBrightRemindSetting() != null && message.getBrightRemindSetting().getIsBrightRemind() && !MzSystemUtils.isInteractive(getContext())) {
			return 4;
		}

		// The advertising branch and the timed-display branch are exclusive. When an ad install
		// package is set, the time window is never checked and the result is either 5 or 0.
		if (message.getAdvertisementOption() != null && !TextUtils.isEmpty(message.getAdvertisementOption().getAdInstallPackage())) {
			long lastUsedTime = AppUsageUtil.getLastUsedTime(getContext(), message.getAdvertisementOption().getAdPackage());
			DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + lastUsedTime);
			// The window is 14 days, 1,209,600,000 ms. An app last used 3 days ago passes and
			// returns 5 after reporting the install. A lastUsedTime of 0 means no usage record and
			// skips the check.
			if (lastUsedTime != 0 && (lastUsedTime + (14L * 24 * 60 * 60 * 1000)) > System.currentTimeMillis()) {
				MessageReporter.reportAdInstall(getContext(),
						message.getAdvertisementOption().getAdInstallPackage(),
						message.getDeviceId(),
						message.getTaskId(),
						message.getSeqId(),
						message.getPushTimestamp());
				return 5;
			}
		} else if (message.getTimeDisplaySetting() != null && message.getTimeDisplaySetting().isTimeDisplay()) { // 针对消息定时展现逻辑
			// Start and end are millisecond strings parsed with Long.valueOf. Past the end gives
			// 1, between start and end gives 2, and before the start gives 3, and each case
			// reports its own code, 2200, 2201 or 2202. With start 1000, end 5000 and now 3000,
			// the result is 2.
			if (System.currentTimeMillis() > Long.valueOf(message.getTimeDisplaySetting().getEndShowTime())) {
				MessageReporter.reportStatus(getContext(), StringDecoder._se_v1("").intern(), 2200, message.getTaskId(), message.getDeviceId());
				result = 1;
			} else if (System.currentTimeMillis() > Long.valueOf(message.getTimeDisplaySetting().getStartShowTime())) {
				MessageReporter.reportStatus(getContext(), StringDecoder._se_v1("").intern(), 2201, message.getTaskId(), message.getDeviceId());
				result = 2;
			} else {
				MessageReporter.reportStatus(getContext(), StringDecoder._se_v1("").intern(), 2202, message.getTaskId(), message.getDeviceId());
				result = 3;
			}
		}

		return result;
	}

	/**
	 * 判断目标app是否已经安装
	 *
	 * @return true 已安装或未指定包名，false 未安装
	 */
	public boolean isTargetInstalled(MessageV3 message) {
		boolean result = true;
		String uriPackageName;
		uriPackageName = message.getUriPackageName();
		// No target package means nothing to check, so the message counts as installed.
		if(!TextUtils.isEmpty(uriPackageName)) {
			result = MzSystemUtils.isPackageInstalled(getContext(), uriPackageName);
		}
		return result;
	}

	public void scheduleDisplay(MessageV3 message) {
		AlarmManager am = (AlarmManager) getContext().getSystemService(StringDecoder._se_v1("").intern());
		Intent intent = new Intent(getContext(), NotificationService.class);
		// Package and category both limit the intent to the message's own app.
		intent.setPackage(message.getPackageName());
		intent.addCategory(message.getPackageName());
		// The current-time suffix makes each intent's data unique, so PendingIntent.getService
		// with the same request code 0 creates a new PendingIntent instead of matching an earlier
		// one.
		intent.setData(Uri.parse(StringDecoder._se_v1("").intern() + System.currentTimeMillis()));
		intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		intent.setAction(StringDecoder._se_v1("").intern());
		intent.putExtra(StringDecoder._se_v1("").intern(), message);
		intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		// The flag depends on MinSdkChecker.isSupportSetDrawableSmallIcon: FLAG_IMMUTABLE when it
		// returns true, FLAG_ONE_SHOT otherwise.
		int flag = MinSdkChecker.isSupportSetDrawableSmallIcon() ?
				PendingIntent.FLAG_IMMUTABLE :
				PendingIntent.FLAG_ONE_SHOT;
		PendingIntent pendingIntent = PendingIntent.getService(getContext(), 0, intent,
				flag);
		String timemillis = message.getTimeDisplaySetting().getStartShowTime();
		final DateFormat formatter = new SimpleDateFormat(StringDecoder._se_v1("").intern());
		String dateString = null;
		if(!TextUtils.isEmpty(timemillis)) {
			Date d = new Date(Long.valueOf(timemillis));
			dateString = formatter.format(d);
		}

		// Delay is start time minus wall-clock now. A start 60,000 ms away gives a delay of 60,000
		// and logs 60 seconds.
		long delay = Long.valueOf(timemillis) - System.currentTimeMillis();

		String log = StringDecoder._se_v1("").intern() + (delay / 1000) + StringDecoder._se_v1("").intern() + dateString;
		final String TAG = StringDecoder._se_v1("").intern();
		DebugLogger.i(TAG, log);
		// From API 31, exact alarms need canScheduleExactAlarms. Without it the code falls back to
		// the inexact set, which the system may defer.
		if (am != null && (Build.VERSION.SDK_INT < 31 || am.canScheduleExactAlarms())) {
			DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
			// The wall-clock delay is added to the elapsed-realtime clock, so later changes to the
			// device clock do not move the alarm.
			am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (delay), pendingIntent);
		} else if (am != null) {
			DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (delay), pendingIntent);
		}
    }

	public void dispatchIntent(MessageV3 message) {
		// Builds the same intent as scheduleDisplay but sends it right away through the intent
		// queue instead of an alarm.
		Intent intent = new Intent(getContext(), NotificationService.class);
		intent.setPackage(message.getPackageName());
		intent.addCategory(message.getPackageName());
		intent.setData(Uri.parse(StringDecoder._se_v1("").intern() + System.currentTimeMillis()));
		intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		intent.setAction(StringDecoder._se_v1("").intern());
		intent.putExtra(StringDecoder._se_v1("").intern(), message);
		intent.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		IntentQueue intentQueue = PushManager2.getInstance(getContext()).getIntentQueue();
		// With no queue, the intent is dropped and nothing is shown.
		if(intentQueue != null) {
			intentQueue.addIntent(intent, message.getUploadDataPackageName());
		}
	}

	@Override
	public MessageV3 parseMessage(Intent targetIntent) {
		String sn;
		// The extra read into sn depends on the intent type. All other fields come from the base
		// class's intent helpers, with the app's own package name first.
		if (StringDecoder._se_v1("").intern().equals(getIntentType(targetIntent))) {
			sn = targetIntent.getStringExtra(StringDecoder._se_v1("").intern());
		}else {
			sn = targetIntent.getStringExtra(StringDecoder._se_v1("").intern());
		}
		return MessageV3.parse(getContext().getPackageName(), getPackageOrDefault(targetIntent),
				getTimestampOrId(targetIntent), getPushAppId(targetIntent), getPrimaryStringExtra(targetIntent),
				getSecondaryStringExtra(targetIntent), sn,
				getBooleanParam(targetIntent), getLongParam(targetIntent));
	}

	public void processMessage(MessageV3 message, NotificationCallback notification) {
		// A null notification skips both preparation and display. onPrepared runs before
		// showNotification, so the notification is set up from the message before it is shown.
		if(notification != null) {
			notification.onPrepared(message);
			showNotification(message);
		}
	}

	@Override
	public void onShowNotification(MessageV3 message, NotificationCallback notification) {
		processMessage(message,notification);
	}

	@Override
	public boolean matches(final Intent targetIntent) {
		final String TAG = StringDecoder._se_v1("").intern();
		DebugLogger.i(TAG, StringDecoder._se_v1("").intern());
		// The notification setting is checked first, and a false result rejects the intent
		// whatever its action.
		if (!checkNotificationSetting(0, getPackageOrDefault(targetIntent))) {
			return false;
		}
		final String action = targetIntent.getAction();
		// Accepts only when both the action and the intent type equal their expected keys.
		if (StringDecoder._se_v1("").intern().equals(action) && StringDecoder._se_v1("").intern().equals(getIntentType(targetIntent))) {
			return true;
		}

		// An intent with no type can still match if its JSON extra passes isPackageMatch. A
		// missing or empty extra is rejected.
		if(TextUtils.isEmpty(getIntentType(targetIntent))){
			String strJson = targetIntent.getStringExtra(StringDecoder._se_v1("").intern());
			if(!TextUtils.isEmpty(strJson) && isPackageMatch(strJson)) {
				DebugLogger.e(TAG, StringDecoder._se_v1("").intern());
				return true;
			}
		}
		return false;
	}

	@Override
	public NotificationCallback buildNotification(MessageV3 message) {
		return createNotification(message);
	}

	public boolean matchesTag(MessageV3 v3, String tag) {
		// Whether the message is taken depends on the base class's tryHandleMessage for the given
		// tag.
		return tryHandleMessage(v3, tag);
	}
}
