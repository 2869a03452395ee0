/*
 * A Picasso downloader that keeps a disk copy of each resource it loads. Copies live in
 * "picasso_cache" under the external cache directory, named by the MD5 hex of the full URI. A
 * cache hit is served straight from the file. On a miss, video URIs (judged by the MIME type of
 * the last path segment) get a generated thumbnail saved as JPEG, and other URIs are fetched
 * through the parent and copied. Each copy is written to a ".temp" file and renamed afterwards, so
 * the cache name appears only once writing ends. getCacheFile gives PicassoHelper the same path
 * without loading anything.
 */
package com.ralreren.camera.api2;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ralreren.geneliveman.wifi.CommonUtils;
import com.ralreren.geneliveman.wifi.VideoThumbnailLoader;
import com.squareup.picasso.UrlConnectionDownloader;

import io.teldalio.common.b.IoUtils;
import io.teldalio.common.b.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CachingDownloader extends UrlConnectionDownloader {

    private File cacheDir;

    public CachingDownloader(Context context) {
        super(context);
        cacheDir = new File(context.getExternalCacheDir(), "picasso_cache");
        cacheDir.mkdirs();

    }

    /**
     * The whole URI string is hashed, so URIs that differ only in their query string get separate
     * cache files.
     */
    private static String toCacheKey(Uri uri) {
        String cacheKey = Md5Utils.md5Hex(uri.toString());
        return cacheKey;
    }

    public File getCacheFile(Uri uri) {
        String cacheKey = toCacheKey(uri);
        return new File(cacheDir, cacheKey);
    }

    @Override
    public Response load(Uri uri, int networkPolicy) throws IOException {
        String cacheKey = toCacheKey(uri);
        File cacheFile = new File(cacheDir, cacheKey);
        File tempFile = new File(cacheDir, cacheKey + ".temp");
        Response response = null;
        // Only the file's existence is checked; no expiry applies. The response is flagged as
        // cached and reports the file's length.
        if (cacheFile.exists()) {
            response = new Response(new FileInputStream(cacheFile), true, cacheFile.length());
        } else {
            String lastPathSegment = uri.getLastPathSegment();
            String mimeType = CommonUtils.getMimeType(lastPathSegment);
            if ("video/*".equals(mimeType)) {
                Bitmap bitmap = VideoThumbnailLoader.createVideoThumbnail(uri.toString());
                // If no thumbnail can be made, response stays null and nothing is cached.
                if (bitmap != null) {
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(tempFile);
                        // Quality 100 keeps the thumbnail at full JPEG quality.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        tempFile.renameTo(cacheFile);
                        response = new Response(new FileInputStream(cacheFile), true, cacheFile.length());
                    } finally {
                        IoUtils.closeQuietly(fileOutputStream);
                    }
                }
            } else {
                // The network policy passes through unchanged, and whatever Picasso's own
                // downloader returns is then copied to disk.
                Response networkResponse = super.load(uri, networkPolicy);
                if (networkResponse != null && networkResponse.getInputStream() != null) {
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(tempFile);
                        IoUtils.copy(networkResponse.getInputStream(), fileOutputStream);
                        tempFile.renameTo(cacheFile);
                        response = new Response(new FileInputStream(cacheFile), true, cacheFile.length());
                    } finally {
                        IoUtils.closeQuietly(fileOutputStream);
                        // The network stream is closed even if copying throws, and the body is
                        // re-read from the cached file instead.
                        IoUtils.closeQuietly(networkResponse.getInputStream());
                    }
                }

            }
        }
        // May be null when no thumbnail was made or the network response had no stream.
        return response;
    }
}
