/*
 * Captures one log entry. The constructor records the time, thread id, process id and the caller's
 * file and line, and the caller then builds the message text through append calls. Header and
 * message are formatted separately, so callers can emit either part alone, or both through
 * toString.
 */
package com.huawei.hms.base.log;

import android.os.Process;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogRecord {

	/**
	 * Index into the current thread's stack trace that picks the caller whose file and line are
	 * recorded; if the trace is shorter, fileName stays null and lineNumber stays 0.
	 */
	private int stackDepth;

	private int levelValue;

	private String tag;

	private String module = StringDecoder.decode("").intern();

	private final StringBuilder message = new StringBuilder();

	private long timeMillis = 0L;

	private long threadId = 0L;

	private int pid;

	private String fileName;

	private int lineNumber;

	public LogRecord(int stackDepth, String tag, int levelValue, String module) {
		this.stackDepth = stackDepth;
		this.tag = tag;
		this.levelValue = levelValue;
		if (module != null) {
			this.module = module;
		}
		captureContext();
	}

	private StringBuilder appendHeader(StringBuilder sb) {
		final Locale defaultLocale = Locale.getDefault();
		// A new formatter is built on each call with the current default locale, so no
		// SimpleDateFormat instance is shared between threads.
		final Format sdf = new SimpleDateFormat(StringDecoder.decode("").intern(), defaultLocale);
		sb.append('[');
		sb.append(sdf.format(timeMillis));
		final String levelName = levelName(levelValue);
		// Header layout is [time level/module/tag pid:threadId file:line], with the level text
		// taken from levelName.
		sb.append(' ')
				.append(levelName)
				.append('/')
				.append(module)
				.append('/')
				.append(tag)
				.append(' ')
				.append(pid)
				.append(':')
				.append(threadId)
				.append(' ')
				.append(fileName)
				.append(':')
				.append(lineNumber)
				.append(']');
		return sb;
	}

	private StringBuilder appendMessage(StringBuilder sb) {
		sb.append(' ');
		sb.append(message.toString());
		return sb;
	}

	public static String levelName(int levelValue) {
		switch (levelValue) {
			case Log.DEBUG:
				return StringDecoder.decode("").intern();
			case Log.INFO:
				return StringDecoder.decode("").intern();
			case Log.WARN:
				return StringDecoder.decode("").intern();
			case Log.ERROR:
				return StringDecoder.decode("").intern();
			default:
				// Any other level, such as Log.VERBOSE (2), prints as its number, for example "2".
				return String.valueOf(levelValue);
		}
	}

	private LogRecord captureContext() {
		timeMillis = System.currentTimeMillis();
		final Thread current = Thread.currentThread();
		threadId = current.getId();
		pid = Process.myPid();
		// The trace includes frames for getStackTrace, this method, the constructor and the
		// logging calls above it, so stackDepth must count all of them to reach the real caller.
		final StackTraceElement[] elementArray = current.getStackTrace();
		if (elementArray.length > stackDepth) {
			final StackTraceElement element = elementArray[stackDepth];
			fileName = element.getFileName();
			lineNumber = element.getLineNumber();
		}
		return this;
	}

	public <T> LogRecord append(T obj) {
		message.append(obj);
		return this;
	}

	public LogRecord appendThrowable(Throwable throwable) {
		// The newline is appended in every case, including when throwable is null.
		append('\n').append(Log.getStackTraceString(throwable));
		return this;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		appendHeader(sb);
		appendMessage(sb);
		return sb.toString();
	}

	public String formatMessage() {
		StringBuilder sb = new StringBuilder();
		appendMessage(sb);
		return sb.toString();
	}

	public String formatHeader() {
		StringBuilder sb = new StringBuilder();
		appendHeader(sb);
		return sb.toString();
	}
}
