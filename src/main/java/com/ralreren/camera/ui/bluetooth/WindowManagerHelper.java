/*
 * Wraps the window manager so a view is added or removed at most once.
 */
package com.ralreren.camera.ui.bluetooth;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * Adds a view to the window manager as a window of its own, and takes it away again.
 */
public class WindowManagerHelper {

    public static void showWindow(Context context, View view, WindowManager.LayoutParams params) {
        // A view with a parent is already attached, so a second add is skipped, since the window
        // manager would throw on adding it again.
        if (view.getParent() == null) {
            windowManager(context).addView(view, params);
        }
    }

    public static void closeWindow(Context context, View view) {
        if (view.getParent() != null) {
            windowManager(context).removeView(view);
        }
    }

    private static WindowManager windowManager(Context context) {
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }
}
