// Stand-in for the closed Umeng Share SDK: the image of a share (a bitmap, resource, URL or file); nothing is sent, so it is not kept.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public class UMImage {
    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, File file) {
    }
}
