/*
 * Runs a blocking receive loop. It decodes packets from a StreamReader through a CodecChain, posts
 * each one to the TaskExecutor and processes events at once. The loop ends when stop clears
 * running, the thread is interrupted, or a decode throws. It uses the inherited running, state,
 * error and finished fields. release later reports the outcome to the listener.
 */
package com.igexin.net.session;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.c.a.base64.CodecChain;
import com.igexin.c.a.base64.TaskExecutor;
import com.igexin.net.session.listener.ResponseListener;
import com.igexin.common.base.task.event.PushPacket;

public final class ReadTask extends NetTask {
	private static final String EMPTY = "";
	public static final int TYPE_READ = -2035;
	private byte[] buffer;
	ResponseListener listener;
	protected CodecChain protocol;
	protected StreamReader reader;
	
	public ReadTask(StreamReader reader, CodecChain protocol) {
		super(TYPE_READ, protocol);
		this.protocol = protocol;
		this.reader = reader;
	}
	
	@Override
	public final void execute() throws Exception {
		super.execute();
		Thread thread = Thread.currentThread();
		LogHelper.logFile(StringDecoder._se_v1("").intern() + thread + StringDecoder._se_v1("").intern(),
				new Object[0]);
		// The exit conditions are checked only between decodes. A stop during a blocking decode
		// takes effect once that decode returns or throws.
		while (running == true && !thread.isInterrupted() && !finished) {
			try {
				// A null packet is only logged, and the loop reads again with state still set to
				// OK.
				PushPacket pushpacket = protocol.decodeChain(null, reader);
				if (pushpacket != null)
				{
					TaskExecutor.getInstance().postEvent(pushpacket);
					TaskExecutor.getInstance().processEvents();
				} else {
					LogHelper.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
					LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
				}
				state = State.OK;
			} catch (Throwable throwable) {
				// Any failure ends the loop. A state of STOPPED is kept, so a deliberate stop is
				// not reported as an error.
				running = false;
				if (state != State.STOPPED) {
					state = State.ERROR;
					// When the message equals one specific text, a fixed replacement is stored.
					// Otherwise the throwable's toString is stored.
					error = throwable.getMessage() != null
							&& throwable.getMessage().equals(StringDecoder._se_v1("").intern())
							? StringDecoder._se_v1("").intern()
							: throwable.toString();
				}
				LogHelper.logException(throwable);
			}
		}
		thread.isInterrupted();
		finished = true;
		LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
	}
	
	@Override
	public final void release() {
		// onError fires only for ERROR with a non-empty error. ERROR with an empty error notifies
		// nothing, and every other state gets onComplete. The listener is then cleared, so it is
		// notified at most once.
		super.release();
		LogHelper.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
		LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
		if (listener != null) {
			if (state == State.ERROR) {
				if (!TextUtils.isEmpty(error))
					listener.onError(new Exception(error));
			} else
				listener.onComplete();
		}
		if (buffer != null)
			buffer = null;
		listener = null;
	}
	
	private void setListener(ResponseListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final int getType() {
		return TYPE_READ;
	}
	
	@Override
	public final void stop() {
		running = false;
		state = State.STOPPED;
	}
}
