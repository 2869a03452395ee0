/*
 * Lazily builds one Picasso instance that uses the disk-caching CustomPicassoDownloader. The
 * method is synchronized, so concurrent first calls build it only once, and only the first
 * caller's context is used.
 */
package com.ralreren.camera.http;

import android.content.Context;

import com.squareup.picasso.Picasso;

/*
 * Description:获取Picasso的持有类
 */
public class PicassaHolder {

    static Picasso picasso ;

    public synchronized static Picasso getPicasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context)
                    .downloader(new CustomPicassoDownloader(context))
                    .build();
        }
        return picasso;
    }

}
