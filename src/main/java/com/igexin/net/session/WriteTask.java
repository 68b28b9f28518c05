/*
 * Runs the sending side as a consumer of the shared PacketQueue. While holding the queue lock, it
 * waits for an item, notifies the listener, encodes the payload and writes and flushes the bytes
 * to the writer's stream. stop clears running and signals the queue condition so a waiting thread
 * wakes and leaves the loop. release then reports ERROR or completion to the listener, just as the
 * read side does.
 */
package com.igexin.net.session;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.LogHelper;
import com.igexin.c.a.base64.CodecChain;
import com.igexin.net.session.listener.WriteListener;

public final class WriteTask extends NetTask {
	private static final String EMPTY = "";
	public static final int TYPE_WRITE = -2036;
	WriteListener listener;
	protected CodecChain protocol;
	protected StreamWriter writer;
	
	public WriteTask(StreamWriter writer, CodecChain protocol) {
		super(TYPE_WRITE, protocol);
		this.protocol = protocol;
		this.writer = writer;
	}
	
	@Override
	public final void execute() throws Exception {
		super.execute();
		Thread thread = Thread.currentThread();
		String logPrefix = StringDecoder._se_v1("").intern();
		LogHelper.logFile(logPrefix + thread + StringDecoder._se_v1("").intern(), new Object[0]);
		// This queue is the process-wide singleton, so its lock and condition are shared with
		// whatever code enqueues packets.
		PacketQueue packetqueue = PacketQueue.getInstance();
		for (;;) {
			if (running && !thread.isInterrupted() && !finished) {
				// waits for a queued packet, then encodes and writes it while holding the queue lock
				try {
					packetqueue.lock.lock();
					// await releases the lock while waiting. This is an if, not a while, so after
					// a wakeup poll may return null; the null check skips that case and the loop
					// waits again.
					if (packetqueue.queue.isEmpty() && running == true)
						packetqueue.condition.await();
					QueueItem queueitem = packetqueue.queue
							.poll();
					// running is checked again because stop may have arrived during the wait.
					if (queueitem != null && running && writer != null && running) {
						state = State.OK;
						// The listener sees the item before encoding, so it is told even when the
						// write later fails.
						if (listener != null && running)
							listener.onWrite(queueitem);
						Object payload = queueitem.payload;
						if (payload != null) {
							StreamWriter streamWriter = writer;
							// If encodeChain does not return a byte array, the cast throws. The
							// catch below then ends the task in ERROR.
							byte[] bytes = (byte[]) protocol.encodeChain(null, payload);
							streamWriter.stream.write(bytes, 0, bytes.length);
							streamWriter.stream.flush();
						}
						if (queueitem.payload != null)
							LogHelper.logFile(logPrefix + queueitem.payload
									.getClass().getName() + StringDecoder._se_v1("").intern(), new Object[0]);
					}
				} catch (Throwable throwable) {
					// Any failure stops the loop. A state of STOPPED is kept, so a stop is not
					// turned into an error.
					LogHelper.logException(throwable);
					running = false;
					if (state != State.STOPPED) {
						state = State.ERROR;
						error = throwable.toString();
					}
				} finally {
					try {
						// If the lock is not held, unlock throws IllegalMonitorStateException.
						// That exception is caught and logged here.
						packetqueue.lock.unlock();
					} catch (Exception exception) {
						LogHelper.logException(exception);
					}
				}
			} else
				break;
		}
		finished = true;
		LogHelper.logFile(StringDecoder._se_v1("").intern(), new Object[0]);
	}
	
	@Override
	public final void release() {
		// As on the read side, only ERROR with a non-empty error triggers onError, and other
		// states get onComplete.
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
		listener = null;
	}
	
	private void setListener(WriteListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final int getType() {
		return TYPE_WRITE;
	}
	
	@Override
	public final void stop() {
		// The flags are set before signalling, so the woken thread finds running false and exits.
		running = false;
		state = State.STOPPED;
		// wakes the writer thread waiting on the queue
		PacketQueue packetqueue = PacketQueue.getInstance();
		try {
			// signalAll must be called with the lock held. It is skipped once the loop has
			// finished, since no thread is waiting then.
			if (!finished) {
				packetqueue.lock.lock();
				packetqueue.condition.signalAll();
			}
		} catch (Exception exception) {
			LogHelper.logException(exception);
			LogHelper.logError(StringDecoder._se_v1("").intern(),
					exception.toString());
		} finally {
			try {
				// Unlocking only when this thread holds the lock avoids an
				// IllegalMonitorStateException when finished was already true.
				if (packetqueue.lock.isHeldByCurrentThread())
					packetqueue.lock.unlock();
			} catch (Exception exception) {
				LogHelper.logException(exception);
			}
		}
	}
}
