/*
 * Base for notification commands. It holds the message callback, checks a Base64 signature over
 * message content against a public key, and reports whether the app may show notifications. Both
 * checks read the handler's context and the client manager's shared state, and neither throws: a
 * failure becomes false or a status code.
 */
package com.vivo.push.click;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H299b8be0;

import com.vivo.push.CommandHandler;
import com.vivo.push.Command;
import com.vivo.push.PushClientManager;
import com.vivo.push.util.LogUtil;
import com.vivo.push.util.SignatureUtil;
import com.vivo.push.sdk.PushMessageCallback;

import java.security.PublicKey;

/**
 * Command处理基类
 */
public abstract class BaseNotifyCommand extends CommandHandler {
	/**
	 * Stays null until setCallback is called.
	 */
	protected PushMessageCallback callback;

	public final void setCallback(PushMessageCallback pushMessageCallback) {
		this.callback = pushMessageCallback;
	}

	public final boolean verifySignature(PublicKey publicKey, String content, String signature) {
		String failPrefix = H299b8be0._se_v1("").intern();
		String tag = H299b8be0._se_v1("").intern();
		// When the client has verification switched off, every message passes, even with a null
		// key or an empty signature.
		if (!PushClientManager.getInstance().isVerifyEnabled()) {
			LogUtil.debug(tag, H299b8be0._se_v1("").intern());
			return true;
		}
		if (publicKey == null) {
			LogUtil.debug(tag, H299b8be0._se_v1("").intern());
			return false;
		} else if (TextUtils.isEmpty(content)) {
			LogUtil.debug(tag, H299b8be0._se_v1("").intern());
			return false;
		} else if (TextUtils.isEmpty(signature)) {
			LogUtil.debug(tag, H299b8be0._se_v1("").intern());
			return false;
		} else {
			// The content is encoded with a named charset and the signature is Base64-decoded
			// before verifying. A bad charset, malformed Base64 or a verifier error reaches the
			// catch and yields false.
			try {
				LogUtil.debug(tag,
						new StringBuilder().append(content.hashCode()).append(H299b8be0._se_v1("").intern())
								.append(signature).toString());
				if (SignatureUtil.verify(content.getBytes(H299b8be0._se_v1("").intern()), publicKey,
						Base64.decode(signature, 2))) {
					LogUtil.debug(tag, H299b8be0._se_v1("").intern());
					return true;
				} else {
					// A mismatch is logged twice, as debug and with the context, each time with
					// the full content.
					LogUtil.debug(tag, failPrefix + content);
					LogUtil.errorWithContext(this.context, failPrefix + content);
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.debug(tag, H299b8be0._se_v1("").intern());
				return false;
			}
		}
	}

	public BaseNotifyCommand(Command command) {
		super(command);
	}

	/**
	 * Returns 0 when notifications look allowed. Returns 2104 when the manager reports them
	 * disabled, and 2121 when the named channel exists with importance zero. A null manager counts
	 * as allowed.
	 */
	public final int checkNotifyEnabled() {
		int i = Build.VERSION.SDK_INT;
		NotificationManager notificationManager = (NotificationManager) this.context
				.getSystemService(H299b8be0._se_v1("").intern());
		if (!(notificationManager == null || notificationManager.areNotificationsEnabled())) {
			return 2104;
		}
		// Below SDK level 26, passing the app-wide check is enough.
		if (i < 26 || notificationManager == null) {
			return 0;
		}
		try {
			NotificationChannel notificationChannel = notificationManager
					.getNotificationChannel(H299b8be0._se_v1("").intern());
			if (notificationChannel != null && notificationChannel.getImportance() == 0) {
				return 2121;
			}
			return 0;
		} catch (Exception e) {
			LogUtil.warn(H299b8be0._se_v1("").intern(),
					H299b8be0._se_v1("").intern());
			return 0;
		}
	}
}
