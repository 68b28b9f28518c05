/*
 * Filters messages by a minimum level, wraps each accepted one in a LogRecord and forwards the
 * formatted text, with the raw text, to a delegate chain that starts with a LogPrinter. init sets
 * the threshold and tag and initialises the delegate; before init the level is Log.INFO and the
 * tag is null. An OutOfMemoryError while formatting is swallowed after a fallback system-log
 * entry.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class LogWriter {

	private String tag;

	private int level;

	private LogDelegate delegate;

	public LogWriter() {
		level = Log.INFO;
		delegate = new LogPrinter();
	}

	private void reportFailure() {
		try {
			Log.e(StringDecoder.decode("").intern(),
					StringDecoder.decode("").intern());
		} catch (Throwable throwable) {
			// ignore
		}
	}

	public LogDelegate getDelegate() {
		return delegate;
	}

	private LogRecord newRecord(int level, String module, String message, Throwable throwable) {
		// Depth 8 is the stack-trace frame that LogRecord reads as the caller, so adding or
		// removing a call layer between the public methods and this constructor shifts the
		// reported file and line.
		return new LogRecord(8, tag, level, module).append(message).appendThrowable(throwable);
	}

	public void init(Context context, int level, String tag) {
		this.level = level;
		this.tag = tag;
		delegate.init(context, StringDecoder.decode("").intern());
	}

	public void setDelegate(LogDelegate delegate) {
		this.delegate = delegate;
	}

	public void print(int level, String module, String message) {
		try {
			if (isLoggable(level)) {
				LogRecord record = newRecord(level, module, message, null);
				String header = record.formatHeader();
				String formatted = header + record.formatMessage();
				delegate.print(formatted, level, module, message);
			}
		} catch (OutOfMemoryError error) {
			// If memory runs out while printing the log, report failure.
			reportFailure();
		}
	}

	/**
	 * Unlike print and log, info skips the isLoggable check and puts a newline between header and
	 * message.
	 */
	public void info(String module, String message) {
		try {
			LogRecord record = newRecord(Log.INFO, module, message, null);
			String header = record.formatHeader();
			String formatted = header + '\n' + record.formatMessage();
			delegate.print(formatted, Log.INFO, module, message);
		} catch (OutOfMemoryError error) {
			// If memory runs out while printing the log, report failure.
			reportFailure();
		}
	}

	public boolean isLoggable(int level) {
		// Android levels rise with severity, so with the default Log.INFO (4), Log.DEBUG (3) is
		// dropped and Log.WARN (5) passes.
		return level >= this.level;
	}

	public void log(int level, String module, String message, Throwable throwable) {
		try {
			if (isLoggable(level)) {
				LogRecord record = newRecord(level, module, message, throwable);
				String header = record.formatHeader();
				String formatted = header + record.formatMessage();
				// The delegate gets the message plus the stack trace as its raw text, while the
				// formatted record already holds both.
				String more = message + '\n' + Log.getStackTraceString(throwable);
				delegate.print(formatted, level, module, more);
			}
		} catch (OutOfMemoryError error) {
			// If memory runs out while printing the log, report failure.
			reportFailure();
		}
	}
}
