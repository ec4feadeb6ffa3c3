package com.garmeza.utils;

import android.util.Log;

import com.garmeza.callbacks.model.ILogData;

import java.util.ArrayDeque;

/**
 * Writes each line to android.util.Log, keeps the last lines in a bounded buffer and hands each
 * line to the callback set by setLogCallback.
 */
public class Logs {

	private static final int BUFFER_LINES = 500;
	private static final ArrayDeque<String> buffer = new ArrayDeque<String>();
	private static ILogData logCallback = null;

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
		keep("V", tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
		keep("I", tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
		keep("W", tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
		keep("E", tag, msg);
	}

	public static synchronized void setLogCallback(ILogData callback) {
		logCallback = callback;
	}

	/**
	 * The buffered lines, oldest first, one a line.
	 */
	public static synchronized String getBufferDump() {
		StringBuilder sb = new StringBuilder();
		for (String line : buffer) {
			sb.append(line).append('\n');
		}
		return sb.toString();
	}

	private static void keep(String level, String tag, String msg) {
		String line = level + "/" + tag + ": " + msg;
		ILogData cb;
		synchronized (Logs.class) {
			if (buffer.size() == BUFFER_LINES) {
				buffer.removeFirst();
			}
			buffer.addLast(line);
			cb = logCallback;
		}
		if (cb != null) {
			cb.onLogEvent(line);
		}
	}
}
