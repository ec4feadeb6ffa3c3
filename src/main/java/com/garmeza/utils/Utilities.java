package com.garmeza.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utilities {

	/**
	 * Names the calling thread for the logs, e.g. "main[1]".
	 */
	public static String getThreadSignature() {
		Thread t = Thread.currentThread();
		return t.getName() + "[" + t.getId() + "]";
	}

	/**
	 * Reads the stream to its end and decodes it with the given charset name.
	 */
	public static String readFully(InputStream in, String encoding) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = in.read(chunk)) != -1) {
			out.write(chunk, 0, n);
		}
		return out.toString(encoding);
	}
}
