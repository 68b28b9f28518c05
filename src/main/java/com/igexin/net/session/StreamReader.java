/*
 * Wraps an input stream in a BufferedInputStream. readFully, the only public read, loops until the
 * whole array is filled and throws IOException if the stream ends first. The private helpers are
 * thin variants of the same read.
 */
package com.igexin.net.session;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public final class StreamReader {
	private final BufferedInputStream stream;
	
	public StreamReader(InputStream input) throws IOException {
		stream = new BufferedInputStream(input);
	}
	
	private StreamReader(Socket socket) throws IOException {
		stream = new BufferedInputStream(socket.getInputStream());
	}
	
	private int readByte() throws IOException {
		return stream.read();
	}
	
	private int readInto(byte[] into, int byteOffset, int byteCount)
			throws IOException {
		int bytesRead = 0;
		// The loop stops early on end of stream. It returns the count of the last read, not the
		// total.
		for (int cycleCount = 0; cycleCount < byteCount;) {
			bytesRead = stream.read(into, byteOffset + cycleCount, byteCount - cycleCount);
			if (bytesRead <= 0)
				return bytesRead;
			cycleCount += bytesRead;
		}
		return bytesRead;
	}
	
	/**
	 * The return value is the byte count of the last read call, not the array length. For example,
	 * a 10-byte array filled by reads of 6 and 4 returns 4. An empty array returns 0 without
	 * reading.
	 */
	public final int readFully(byte[] into) throws IOException {
		int bytesRead = 0;
		for (int cc = 0; cc < into.length;) {
			bytesRead = stream.read(into, cc,
					into.length - cc);
			if (bytesRead <= 0)
				throw new IOException(StringDecoder._se_v1("").intern());
			cc += bytesRead;
		}
		return bytesRead;
	}
	
	private int readChunk(byte[] chunk) throws IOException {
		return stream.read(chunk);
	}
	
	private void close() throws IOException {
		stream.close();
	}
}
