/*
 * Decides whether log calls pass, using a whitelist of tags read from property files. The
 * constructor's setTag call loads that whitelist once into a static list shared by every instance,
 * and each instance caches one loggable flag for its own tag. isLoggable checks the priority and
 * then returns that flag, and log clears the high priority bits before handing the call to the
 * wrapped formatter.
 */
package com.getui.gtc.base.log.filter;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.log.ILogController;
import com.getui.gtc.base.log.ILogFormatter;
import com.getui.gtc.base.log.util.LogDestinationUtil;
import com.getui.gtc.base.util.CommonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class TagFilterLogController implements ILogController {

	/**
	 * Built on the first setTag call in the process and read-only afterwards; it stays null, so
	 * the load is retried, if building it throws.
	 */
	private static List<String> tagWhitelist;

	private final ILogFormatter formatter;
	private final Context context;
	/**
	 * Set only by setTag; isLoggable returns it whatever tag it is given.
	 */
	private boolean loggable;
	private String tag = StringDecoder._se_v1("").intern();

	public TagFilterLogController(Context context, ILogFormatter formatter) {
		this.context = context;
		this.formatter = LogDestinationUtil.wrap(formatter);
		this.setTag(tag);
	}

	/**
	 * Any Throwable, including one from the lazy load, gives false, so a failed load silences the
	 * tag instead of failing the caller.
	 */
	private static boolean isWhitelisted(Context context, String tag) {
		try {
			if (tagWhitelist == null) {
				synchronized (TagFilterLogController.class) {
					if (tagWhitelist == null) {
						tagWhitelist = Collections.unmodifiableList(loadWhitelist(context));
					}
				}
			}
			return tagWhitelist.contains(tag);
		} catch (Throwable e) {
			return false;
		}
	}

	// Collects the keys set to true from up to four property sources:
	// assets, external files dir, internal files dir and an alternate external file.
	private static List<String> loadWhitelist(Context context) {
		List<String> result = new ArrayList<String>();
		String whitelistFileName = context.getPackageName()
				+ StringDecoder._se_v1("").intern();
		File whitelistExternalDir = CommonUtil.getExternalFilesDir(context);
		// Reads assets, then the external files dir, the internal files dir and a second name in
		// the external dir; a source that is missing, unreadable or fails to parse is skipped.
		for (int i = 0; i < 4; ++i) {
			InputStream is = null;
			try {
				if (i == 0) {
					is = context.getAssets().open(whitelistFileName);
				} else {
					File whitelistFile;
					if (i == 1) {
						whitelistFile = new File(whitelistExternalDir, whitelistFileName);
					} else if (i == 2) {
						whitelistFile = new File(context.getFilesDir(), whitelistFileName);
					} else {
						whitelistFileName = context.getPackageName()
								+ StringDecoder._se_v1("").intern();
						whitelistFile = new File(whitelistExternalDir, whitelistFileName);
					}
					if (whitelistFile.exists()) {
						if (whitelistFile.canRead()) {
							is = new FileInputStream(whitelistFile);
						} else {
							continue;
						}
					} else {
						continue;
					}
				}
				Properties p = new Properties();
				p.load(is);
				Enumeration<Object> keys = p.keys();
				while (keys.hasMoreElements()) {
					String k = (String) keys.nextElement();
					String v = p.getProperty(k);
					// Boolean.parseBoolean accepts true in any case after trimming, so ' TRUE '
					// adds the key but '1' does not; false in one source never removes a key that
					// another source set to true.
					if (v != null && Boolean.parseBoolean(v.trim())) {
						if (!result.contains(k)) {
							result.add(k);
						}
					}
				}
			} catch (Throwable e) {
				// ignore
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						// ignore
					}
				}
			}
		}
		return result;
	}

	@Override
	public boolean isLoggable(int priority, String tag) {
		// Only bits 0xf0 are tested: 0x03 and 0x23 pass, 0x13 returns false.
		if ((priority & 0xf0) != 0 && (priority & 0xf0) != 0x20) {
			return false;
		}
		return loggable;
	}

	@Override
	public void log(int priority, String tag, String msg, Throwable tr) {
		// 0x23 reaches the formatter as 3; this method never checks loggable, so callers must ask
		// isLoggable first.
		if ((priority & 0xf0) != 0) {
			priority &= 0x0F;
		}
		formatter.log(priority, tag, msg, tr);
	}

	public final void setTag(String tag) {
		this.tag = tag;
		// The first call in the process pays for reading every whitelist source.
		loggable = isWhitelisted(context, tag);
	}
}
