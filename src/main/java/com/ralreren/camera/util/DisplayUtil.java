/*
 * Caches the default display's width, height and half width in pixels in static fields.
 * initDisplayMetrics must run with an Activity before the fields are read, otherwise they stay 0.
 */
package com.ralreren.camera.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtil {

    public static int screenWidth;
    public static int screenHeight;
    public static int halfScreenWidth;

    public static void initDisplayMetrics(Activity activity) {
     final   DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        // Integer division, so a 1081-pixel width gives 540.
        halfScreenWidth = screenWidth / 2;
    }

}
