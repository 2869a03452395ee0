/*
 * Shows a Toast from any thread by posting it to the UI thread, through the Activity's
 * runOnUiThread when given one and otherwise through a shared main-looper Handler.
 */
package com.norveto.aerialphotography.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastAnywhere {

	public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	//支持在任意线程，中显示Toast
	public static void toast(Context context, final CharSequence text, final int len) {
		// The Runnable captures only the application context, not the passed context.
		final Context appContext = context.getApplicationContext();

		Runnable toastRunnalbe = new Runnable() {
			@Override
			public void run() {
				//在主线程中显示Toast
				Toast.makeText(appContext, text, len).show();
			}
		};

		if (context instanceof Activity) {
			((Activity)context).runOnUiThread(toastRunnalbe);
		} else {
			MAIN_HANDLER.post(toastRunnalbe);
		}
	}
}
