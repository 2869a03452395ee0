/*
 * Loads images for Picasso through a disk cache under external storage, keyed by the MD5 of the
 * URI string. load returns a cached file when one exists. Otherwise, a URI whose last path segment
 * maps to the video type gets a JPEG thumbnail made locally, and every other URI is fetched
 * through the parent downloader. New content is written to a .temp file, renamed into place and
 * then reopened from disk, so every non-null response it returns reads from the cache file.
 */
package com.ralreren.camera.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.norveto.aerialphotography.utils.BitmapUtils;
import com.norveto.aerialphotography.utils.PublicUtils;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.UrlConnectionDownloader;

import io.teldalio.common.utils.IOUtils;
import io.teldalio.common.utils.MD5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CustomPicassoDownloader extends UrlConnectionDownloader {

    private File cachePath;

    public CustomPicassoDownloader(Context context) {
        super(context);
        File externalStoragePath = Environment.getExternalStorageDirectory();
        // The cache lives at external storage, then the package name, then picasso_cache, and is
        // created when the downloader is constructed.
        cachePath = new File(externalStoragePath,
                    "/" + context.getPackageName() + "/picasso_cache");
        cachePath.mkdirs();
    }

    private String getKey(Uri uri) {
        return MD5Utils.md5(uri.toString());
    }

    @Override
    public Downloader.Response load(Uri uri, int networkPolicy) throws IOException {
        String key = getKey(uri);
        File cacheFile = new File(cachePath, key);
        File tmpFile = new File(cachePath, key+".temp");
        Downloader.Response response = null;

        // A cache hit is reported with fromCache true and the file length, which skips both the
        // thumbnail work and the network work.
        if (cacheFile.exists()) {
            return new Downloader.Response(new FileInputStream(cacheFile), true, cacheFile.length());
        }
        
        String uriString = PublicUtils.thisFileType(uri.getLastPathSegment());

        if ("video/*".equals(uriString)) {
    		Bitmap bitmap = BitmapUtils.createVideoThumbnail(uri.toString());
    		// If no thumbnail could be made, response stays null and null is returned.
    		if( bitmap != null ){
    			OutputStream os = null;
    	        try {
    	        	os = new FileOutputStream(tmpFile);
    	        	bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
    	        	tmpFile.renameTo(cacheFile);
    	        	response = new Downloader.Response(new FileInputStream(cacheFile), true, cacheFile.length());
    	        }finally{
    	            IOUtils.closeQuietly(os);
    	        }
	        }
	        return response;
        }

        // On the network path, the remote stream is copied into the temp file, and both streams
        // are closed in finally whether or not the copy succeeds.
        response = super.load(uri, networkPolicy);
        if (response != null && response.getInputStream() != null) {
            InputStream is = response.getInputStream();
            OutputStream os = null;
            try {
                os = new FileOutputStream(tmpFile);
                IOUtils.copy(is, os);
                tmpFile.renameTo(cacheFile);
                response = new Downloader.Response(new FileInputStream(cacheFile), true, cacheFile.length());
            }finally{
                IOUtils.closeQuietly(os);
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            return response;
        }
        return null;
    }
}
