/*
 * Wraps BitmapFactory and the Uri helpers and turns any Uri into a File the app can open directly.
 * Content Uris are copied into the app cache for this.
 */
package com.ralreren.camera.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image file helpers: decoding, and turning a content Uri into a local file.
 */
public class FileUtil {

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Uri toUri(File file) {
        return Uri.fromFile(file);
    }

    /**
     * A file Uri gives its file; any other Uri is copied into the cache directory.
     */
    public static File fromUri(Uri uri, Context context) throws IOException {
        if ("file".equals(uri.getScheme())) {
            // No copy is made for a file Uri, and the file may not exist.
            return new File(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        // The name ends in .jpg whatever the content is, and two calls in the same millisecond
        // write the same file. The copy stays in the cache until something deletes it.
        File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try {
            FileUtils.copyInputStreamToFile(in, file);
        } finally {
            // Closing in finally releases the provider's stream even when the copy fails.
            in.close();
        }
        return file;
    }

    /** Deletes the file a file or content Uri names; true when it is gone. */
    public static boolean deleteFileFromUri(Context context, Uri uri) {
        // For a content Uri, true means the provider reported at least one row deleted.
        return "file".equals(uri.getScheme()) ? new File(uri.getPath()).delete()
                : context.getContentResolver().delete(uri, null, null) > 0;
    }
}
