/*
 * Stream helpers: null-tolerant close methods for Closeable and Cursor that swallow any Throwable,
 * a buffered copy loop, and a file copy that combines both and closes its streams after copying.
 */
package io.teldalio.common.b;

import android.database.Cursor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

	public static void closeQuietly(Closeable closeable) {
		if (null != closeable) {
			try {
				closeable.close();
			} catch (Throwable ignore) {
			}
		}
	}

	/**
	 * Close cursor quietly if the cursor is not null
	 */
	public static void closeQuietly(Cursor cursor) {
		if (null != cursor) {
			try {
				cursor.close();
			} catch (Throwable ignore) {
			}
		}
	}

	/**
	 * Copies until read returns -1 and then flushes, but leaves both streams open, so the caller
	 * must close them.
	 */
	public static void copy(InputStream in, OutputStream out)
			throws IOException {
		// Only unbuffered streams get wrapped, so a stream that is already buffered is not wrapped
		// a second time.
		if (!(in instanceof BufferedInputStream)) {
			in = new BufferedInputStream(in);
		}
		if (!(out instanceof BufferedOutputStream)) {
			out = new BufferedOutputStream(out);
		}

		byte[] buffer = new byte[8 * 1024];
		int size = -1;
		while ((size = in.read(buffer)) != -1) {
			out.write(buffer, 0, size);
		}
		out.flush();
	}
	
	public static void copyFile(File source, File dest) throws IOException {
		InputStream in = new FileInputStream(source);
		OutputStream out = new FileOutputStream(dest);
		try {
			copy(in, out);
		} finally {
			// Closing quietly means a failing close cannot replace an exception thrown by copy.
			closeQuietly(in);
			closeQuietly(out);
		}
	}
}
