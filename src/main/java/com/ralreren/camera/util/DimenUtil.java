/*
 * All three names go to StatusBarUtil.dp2px, which truncates toward zero, so they give the same
 * pixels for the same dp.
 */
package com.ralreren.camera.util;

import android.content.Context;

/**
 * dp to pixel conversion; the three names are used by different screens.
 */
public class DimenUtil {
    public static int dpToPx(Context context, float dp) {
        return StatusBarUtil.dp2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
