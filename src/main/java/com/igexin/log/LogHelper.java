/*
 * Keeps one lazily created Logger behind static logging calls, so callers never handle a logger or
 * its exceptions. The first call to any static method builds the singleton, whose constructor
 * configures the Logger and fills the shared ignored-tag list. Each call then checks that the
 * logger exists and swallows any Throwable. The tag-filtered calls also drop null or ignored tags,
 * and the file path formats its arguments before writing.
 */
package com.igexin.log;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;
import com.igexin.push.config.ClientSwitches;

import java.util.ArrayList;
import java.util.List;

public class LogHelper {
	/**
	 * Filled by the constructor, which runs once. logError, logDebug and the private logcat
	 * helpers drop any message whose tag is in this list.
	 */
	private static final List<String> ignoredTags = new ArrayList<String>();
	
	/**
	 * volatile is needed by the double-checked locking in getInstance, so other threads never see
	 * a half-built instance.
	 */
	private static volatile LogHelper instance;
	
	/**
	 * This stays null if Logger construction throws, which is why every method checks it before
	 * use.
	 */
	public volatile Logger logger;
	
	private LogHelper() {
		// Any failure here is swallowed, so the instance still exists. Its logger may be null or
		// only partly configured, for example with no ignored tags added.
		try {
			Context context = GtcProvider.context();
			this.logger = new Logger(context);
			this.logger.setGlobalTag(StringDecoder._se_v1("").intern());
			this.logger.setLogcatEnable(false);
			this.logger.setLogFileNameSuffix(StringDecoder._se_v1("").intern());
			this.logger.setStackOffset(1);
			this.logger.setFileEnableProperty(StringDecoder._se_v1("").intern());
			ignoredTags.add(StringDecoder._se_v1("").intern());
			ignoredTags.add(StringDecoder._se_v1("").intern());
		} catch (Throwable ignored) {
			return;
		}
	}
	
	/**
	 * Checks once without the lock and once with it, so at most one LogHelper is built even when
	 * threads race.
	 */
	public static LogHelper getInstance() {
		if (instance == null) {
			synchronized (LogHelper.class) {
				if (instance == null)
					instance = new LogHelper();
			}
		}
		return instance;
	}

	/**
	 * A null tag returns without logging. Otherwise the text is the tag, a separator and then msg.
	 */
	public static void logError(String tag, String msg) {
		try {
            if (getInstance().logger != null
                    && tag != null) {
                boolean notIgnored = !ignoredTags.contains(tag);
                if (notIgnored == true)
					getInstance().logger.e(tag + StringDecoder._se_v1("").intern() + msg);
			}
		} catch (Throwable ignored) {
		}
	}
	
	/**
	 * The string is formatted only when arguments are given, so logFile("100%") is written
	 * verbatim while logFile("n=%d", 5) writes "n=5". A bad format string throws inside the try,
	 * and nothing is logged.
	 */
	public static void logFile(String string, Object... param) {
		try {
            if (getInstance().logger != null) {
                String message = string;
                if (param.length > 0)
                    message = String.format(string, param);
                getInstance().logger.filelog(1, null,
                        message, null);
            }
        } catch (Throwable ignored) {
        }
	}
	
	public static void logException(Throwable throwable) {
		try {
			if (getInstance().logger != null)
				getInstance().logger.e(throwable);
		} catch (Throwable ignored) {
		}
	}
	
	/**
	 * The error line may be dropped for a null or ignored tag, but the throwable itself is still
	 * logged through the one-argument overload.
	 */
	public static void logException(String tag, Throwable throwable) {
		logError(tag, String.valueOf(throwable));
		logException(throwable);
	}
	
	/**
	 * The debug flag goes to ClientSwitches. The logger is reconfigured the same way whatever the
	 * argument, with logcat always left off.
	 */
	public static void setDebugEnabled(boolean isDebugEnabled) {
		try {
			ClientSwitches.setDebugMode(Boolean.valueOf(isDebugEnabled));
			if (getInstance().logger != null) {
				getInstance().logger.setLogcatEnable(false);
				getInstance().logger.setFileEnableProperty(StringDecoder._se_v1("").intern());
			}
		} catch (Throwable ignore) {
            // ignore
        }
	}
	
	private static Logger getLogger() {
		return LogHelper.getInstance().logger;
	}

	/**
	 * Levels 2, 3 and 4 in logVerbose, logInfo and logWarn go to logcat with the bare msg. Unlike
	 * logDebug, they add no tag prefix.
	 */
	private static void logVerbose(String tag, String msg) {
		try {
            if (getInstance().logger != null
                    && tag != null
                    && !ignoredTags.contains(tag))
				getInstance().logger.logcat(2, null, msg, null);
		} catch (Throwable thrw) {
		}
	}
	
	private static void logInfo(String tag, String msg) {
		try {
            if (getInstance().logger != null
                    && tag != null
                    && !ignoredTags.contains(tag))
				getInstance().logger.logcat(3, null, msg, null);
		} catch (Throwable ignored) {
		}
	}
	
	public static void logDebug(String tag, String msg) {
		try {
            if (getInstance().logger != null
                    && tag != null
                    && !ignoredTags.contains(tag))
				getInstance().logger.d(tag + StringDecoder._se_v1("").intern() + msg);
		} catch (Throwable ignored) {
		}
	}
	
	private static void logWarn(String tag, String msg) {
		try {
            if (getInstance().logger != null
                    && tag != null
                    && !ignoredTags.contains(tag))
				getInstance().logger.logcat(4, null, msg, null);
		} catch (Throwable ignored) {
		}
	}
}
