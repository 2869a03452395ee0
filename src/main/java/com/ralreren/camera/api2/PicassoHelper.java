/*
 * Lazily creates one Picasso instance backed by a CachingDownloader and exposes that downloader's
 * URI-to-file mapping. The context from the first getPicasso call is the one used.
 */
package com.ralreren.camera.api2;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;

import java.io.File;

public class PicassoHelper {

    static Picasso picasso;
    private static CachingDownloader cacheDownloader;

    public static synchronized Picasso getPicasso(Context context) {
        if (picasso == null) {
            cacheDownloader = new CachingDownloader(context);
            picasso = new Picasso.Builder(context)
                    .downloader(cacheDownloader)
                    .build();
        }
        return picasso;
    }

    public static File getCacheFile(Uri uri) {
        // Returns null until getPicasso has run at least once.
        return cacheDownloader != null ? cacheDownloader.getCacheFile(uri) : null;
    }
}
