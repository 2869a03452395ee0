/*
 * Stateless screen helpers plus one shared timestamp, lastClickTime, that throttles taps across
 * the whole process.
 */
package com.ralreren.camera.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.WindowManager;

import com.ralreren.camera.ui.account.AccountHelper;

import java.util.Locale;

/**
 * Status bar colour, screen sizes, tap throttling and count formatting used across the screens.
 */
public class StatusBarUtil {
    private static final long CLICK_INTERVAL = 500;
    /**
     * Starting at minus the interval means the first tap never counts as fast: elapsedRealtime is
     * at least 0, so now minus this value is at least 500.
     */
    private static long lastClickTime = -CLICK_INTERVAL;

    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // A translucent status bar would draw over the colour, and the window must draw the
            // system bar backgrounds for setStatusBarColor to show. Below Lollipop nothing
            // changes.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static void setColor(Activity activity, int color) {
        setStatusBarColor(activity, color);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform has no such dimension.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getDisplayWidth(Context context) {
        // Takes the default display's size from WindowManager, while getScreenWidth reads the
        // resources' display metrics.
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

    public static int getDisplayHeight(Context context) {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    public static int dp2px(Context context, float dp) {
        // The cast truncates: 3dp at density 1.5 gives 4.5, which becomes 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // mutate keeps the tint off other drawables that share this drawable's state.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }

    /**
     * True when the previous tap came less than CLICK_INTERVAL ago; every call counts as a tap.
     */
    public static boolean isFastClick() {
        // A tap 300 ms after the last one returns true. The time is still updated, so steady
        // tapping stays blocked until there is a 500 ms gap.
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }

    public static boolean isRefreshAllowed() {
        // This call also counts as a tap, so it shares one throttle with isFastClick.
        return !isFastClick();
    }

    public static boolean isLoggedIn() {
        return AccountHelper.isLogin();
    }

    /**
     * 10000 and more are shown in units of 万 with one decimal, e.g. 12345 -> "1.2万".
     */
    public static String formatCount(long count) {
        // The format does the rounding, so 99999 gives 9.9999, shown as "10.0万".
        return count < 10000 ? String.valueOf(count) : String.format(Locale.US, "%.1f万", count / 10000f);
    }
}
