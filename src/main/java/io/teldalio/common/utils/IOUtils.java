/*
 * Static helpers close resources while discarding any failure, and copy bytes between streams or
 * files. The file copy opens both files, passes them to the stream copy, and then closes both
 * through the quiet closer, even when the copy throws.
 */
package io.teldalio.common.utils;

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

public class IOUtils {

    /**
     * Null is ignored, and every Throwable from close is swallowed, so a caller in a finally block
     * keeps the exception that was already in flight.
     */
    public static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (final Throwable e) {/* do nothing */}
        }
    }

    public static void closeQuietly(final Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (final Throwable e) {/* do nothing */}
        }
    }

    /**
     * Streams are wrapped only when not already buffered. Bytes move in 8192-byte chunks until
     * read returns -1, and a final flush pushes out buffered bytes. Neither stream is closed here;
     * that is left to the caller.
     */
    public static void copy(InputStream is, OutputStream os) throws IOException {
        if (!(is instanceof BufferedInputStream))
            is = new BufferedInputStream(is);
        if (!(os instanceof BufferedOutputStream))
            os = new BufferedOutputStream(os);

        final byte[] buf = new byte[8192];
        int len = -1;
        while ((len = is.read(buf)) != -1)
            os.write(buf, 0, len);
        os.flush();
    }

    public static void copy(final File src, final File dst)
            throws IOException {
        final InputStream is = new FileInputStream(src);
        final OutputStream os = new FileOutputStream(dst);
        try {
            copy(is, os);
        } finally {
            closeQuietly(is);
            closeQuietly(os);
        }
    }

}
