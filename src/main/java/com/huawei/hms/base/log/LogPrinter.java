/*
 * Writes each message to the Android system log under a tag made of a decoded prefix plus the
 * module, then passes the same call to the next delegate in the chain, if one is set.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class LogPrinter implements LogDelegate {

	private LogDelegate next;

	@Override
	public void setNext(LogDelegate delegate) {
		next = delegate;
	}

	@Override
	public void init(Context context, String location) {
		if (next != null) {
			next.init(context, location);
		}
	}

	@Override
	public void print(String msg, int level, String module, String message) {
		Log.println(level, StringDecoder.decode("").intern() + module, message);
		if (next != null) {
			next.print(msg, level, module, message);
		}
	}
}
